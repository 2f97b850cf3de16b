/*
 * Plays a local file by turning its path into the same objects that network flows produce.
 * request() runs a GetLocalInfoRequest, keeps the LocalMediaInfo it returns, and passes success or
 * failure on to mOutFlowListener. getAliyunMediaInfo and getQualityChooser read that stored info,
 * so they carry file data only after a successful request; before that they return objects holding
 * defaults. Only the single "OD" quality is offered, and isForceQuality reports it as forced.
 */
package com.aliyun.vodplayer.core.requestflow.localSource;

import android.content.Context;

import com.aliyun.vodplayer.core.QualityChooser;
import com.aliyun.vodplayer.core.requestflow.BaseFlow;
import com.aliyun.vodplayer.core.requestflow.localSource.bean.LocalMediaInfo;
import com.aliyun.vodplayer.core.requestflow.localSource.request.GetLocalInfoRequest;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfo;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfoList;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.utils.BaseRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放本地视频的流程
 */

public class LocalFlow extends BaseFlow {

    /**
     * Held weakly; get() can return null once the context is collected, and that null is passed
     * straight into the request.
     */
    private WeakReference<Context> mContextWeak;
    private AliyunLocalSource mLocalSource;
    private LocalMediaInfo mLocalMediaInfo;

    public LocalFlow(Context context, AliyunLocalSource aliyunLocalSource) {
        this.mContextWeak = new WeakReference<>(context);
        mLocalSource = aliyunLocalSource;
    }

    @Override
    public boolean isForceQuality() {
        // Always true, since the flow never offers anything but the one OD entry built in
        // getQualityChooser.
        return true;
    }


    @Override
    public void request() {
        GetLocalInfoRequest request = new GetLocalInfoRequest(mContextWeak.get(), mLocalSource, new BaseRequest.OnRequestListener<LocalMediaInfo>() {
            @Override
            public void onSuccess(LocalMediaInfo localMediaInfo, String requestId) {
                // Stored before the listener is told, so code reacting to onSuccess can already
                // call getAliyunMediaInfo or getQualityChooser.
                mLocalMediaInfo = localMediaInfo;
                if (mOutFlowListener != null) {
                    mOutFlowListener.onSuccess(requestId);
                }
            }

            @Override
            public void onFail(int code, String msg, String requestId) {
                // A failure leaves mLocalMediaInfo as it was, which is null if no request has
                // succeeded.
                if (mOutFlowListener != null) {
                    mOutFlowListener.onFail(code, msg, requestId);
                }
            }

        });
        // Starts the request; the result comes back only through the listener above.
        request.get();
    }

    @Override
    protected void stopInner() {

    }

    @Override
    public String getSourceSetQuality() {
        // Must match the quality added in getAliyunMediaInfo and the definition set in
        // getQualityChooser.
        return "OD";
    }


    @Override
    public AliyunMediaInfo getAliyunMediaInfo() {
        AliyunMediaInfo aliyunMediaInfo = new AliyunMediaInfo();
        aliyunMediaInfo.addQuality(getSourceSetQuality(), 0L);
        aliyunMediaInfo.setStatus("已完成");
        // Without stored info the result holds only the OD quality and the status; the video id is
        // the raw source path.
        if (mLocalMediaInfo != null) {
            aliyunMediaInfo.setDuration(mLocalMediaInfo.duration);
            aliyunMediaInfo.setPostUrl(mLocalMediaInfo.coverPath);
            aliyunMediaInfo.setTitle(mLocalMediaInfo.title);
            aliyunMediaInfo.setVideoId(mLocalSource.getSource());
        }
        return aliyunMediaInfo;

    }

    @Override
    public String getCustomId() {
        return null;
    }

    @Override
    public QualityChooser getQualityChooser() {
        PlayInfo playInfo = new PlayInfo();
        // Even when info is null, the empty PlayInfo is still added, so the list always holds
        // exactly one entry.
        if (mLocalMediaInfo != null) {
            playInfo.setFormat(mLocalMediaInfo.format);
            playInfo.setDuraion(mLocalMediaInfo.duration);
            playInfo.setUrl(mLocalMediaInfo.url);
            playInfo.setWidth(mLocalMediaInfo.width);
            playInfo.setDefinition("OD");
        }
        List<PlayInfo> playInfos = new ArrayList<>();

        playInfos.add(playInfo);
        PlayInfoList playInfoList = new PlayInfoList(playInfos);
        return new QualityChooser(playInfoList, "");
    }

    @Override
    protected boolean hasSource() {
        // Only checks the source object, not whether its path is empty; an empty path is rejected
        // later in GetLocalInfoRequest.
        return mLocalSource != null;
    }

}
