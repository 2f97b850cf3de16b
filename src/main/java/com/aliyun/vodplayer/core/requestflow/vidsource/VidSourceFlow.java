/*
 * Fetches the playback info for a vid source in two chained stages and keeps the result for later
 * queries. request first calls requestPlayInfo, which by default reports success at once, then
 * requestMediaInfo, which builds a GetMediaInfoRequest from the source's region, credentials,
 * domain, vid and tokens plus an encrypted client random. On success the returned MediaListInfo is
 * stored and tagged with the plain client random, and the outer listener is told; a failure at
 * either stage is passed to the outer listener unchanged. getAliyunMediaInfo, getQualityChooser
 * and getClientRand all read that stored MediaListInfo, so they see no play info until a request
 * has succeeded.
 */
package com.aliyun.vodplayer.core.requestflow.vidsource;

import android.content.Context;
import android.text.TextUtils;

import com.alivc.player.TBMPlayer;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.core.QualityChooser;
import com.aliyun.vodplayer.core.quality.IQualityChooser;
import com.aliyun.vodplayer.core.requestflow.BaseFlow;
import com.aliyun.vodplayer.core.requestflow.datasource.saasrequest.bean.VideoInfo;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.GetMediaInfoRequest;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.MediaListInfo;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfo;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfoList;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunVidSource;
import com.aliyun.vodplayer.utils.BaseRequest;

import java.lang.ref.WeakReference;
import java.util.List;

public class VidSourceFlow extends BaseFlow {
    /**
     * Held weakly, so get() may return null, and that null is passed on to the request as is.
     */
    private WeakReference<Context> mContextWeak;
    private GetMediaInfoRequest mediaListRequest = null;

    /**
     * Stays null until a media info request succeeds; read by every getter that needs play info.
     */
    protected MediaListInfo mMediaListInfo;
    private AliyunVidSource mVidSource;

    public VidSourceFlow(Context context, AliyunVidSource vidSource) {
        mContextWeak = new WeakReference<>(context);
        mVidSource = vidSource;
    }

    @Override
    public boolean isForceQuality() {
        return mVidSource.isFourceQuality();
    }

    @Override
    public void request() {
        // The media info stage starts only from the play info stage's success callback, so the two
        // requests never overlap.
        requestPlayInfo(mContextWeak.get(), new OnFlowResultListener() {

            @Override
            public void onSuccess(String requestId) {
                requestMediaInfo();
            }

            @Override
            public void onFail(int code, String msg, String requestId) {
                if (null != mOutFlowListener) {
                    mOutFlowListener.onFail(code, msg, requestId);
                }
            }
        });
    }

    @Override
    protected void stopInner() {
        // The request only exists once requestMediaInfo has built it, so stopping before that, or
        // after a wantStop failure, does nothing.
        if (null != mediaListRequest) {
            mediaListRequest.stop();
        }

    }

    private void requestMediaInfo() {
        requestMediaInfo(mContextWeak.get(), new OnFlowResultListener() {

            @Override
            public void onSuccess(String requestId) {
                if (null != mOutFlowListener) {
                    mOutFlowListener.onSuccess(requestId);
                }
            }

            @Override
            public void onFail(int code, String msg, String requestId) {
                if (null != mOutFlowListener) {
                    mOutFlowListener.onFail(code, msg, requestId);
                }
            }
        });
    }


    @Override
    public String getSourceSetQuality() {
        return null != mVidSource ? mVidSource.getQuality() : null;
    }

    /**
     * 获取mediainfo
     */
    @Override
    public AliyunMediaInfo getAliyunMediaInfo() {

        // Always returns a new object, even before any request has succeeded; it is then simply
        // left without qualities, duration or video fields.
        AliyunMediaInfo data = new AliyunMediaInfo();
        // 添加清晰度部分
        PlayInfoList list = getPlayInfoList();
        if (list != null) {
            List<PlayInfo> infos = list.getPlayInfos();
            int duration = 0;
            if (infos != null) {
                // With an empty user quality, the chooser here only maps each PlayInfo to a
                // quality string and does not pick one.
                String userQuality = "";
                QualityChooser qc = new QualityChooser(list, userQuality, IQualityChooser.InfoFrom.Mts);
                for (PlayInfo info : infos) {
                    String quality = qc.getQualityStr(info);
                    VcPlayerLog.d("VidSourceFlow", "quality = " + quality);
                    // Play infos whose quality maps to an empty string are left out of the quality
                    // list.
                    if (!TextUtils.isEmpty(quality)) {
                        data.addQuality(quality,info.getSize());
                    }
                    // Overwritten on each pass, so the last PlayInfo's duration wins; an empty
                    // list leaves it at 0.
                    duration = info.getDuration();
                }
            }
            data.setDuration(duration);
        }

        //添加信息
        VideoInfo info = getVideoInfo();
        if (null != info) {
            data.setTitle(info.getTitle());
            data.setStatus(info.getStatus());
            data.setVideoId(info.getVideoId());
            data.setPostUrl(info.getCoverURL());
        }
        return data;
    }

    @Override
    public String getCustomId() {
        return null;
    }

    /**
     * 获取清晰度选择器
     */
    @Override
    public QualityChooser getQualityChooser() {
        PlayInfoList list = getPlayInfoList();
        // Null until a media info request has succeeded, because it is read from the stored
        // MediaListInfo.
        final String clientRand = getClientRand();
        VcPlayerLog.w("lfj1022", "getQualityChooser = VidSourceFlow");
        return new QualityChooser(list, clientRand, IQualityChooser.InfoFrom.Mts);
    }

    protected PlayInfoList getPlayInfoList() {
        return mMediaListInfo != null ? mMediaListInfo.getPlayInfoList() : null;
    }

    private VideoInfo getVideoInfo() {
        return VideoInfo.getInfoFromVidSource(mVidSource);
    }

    @Override
    protected boolean hasSource() {
        return mVidSource != null;
    }

    /**
     * Set just before each media info request and copied onto the MediaListInfo when that request
     * succeeds.
     */
    protected String mClientRand;

    protected String getClientRand() {
        return mMediaListInfo != null ? mMediaListInfo.getClientRand() : null;
    }

    /**
     * The default play info stage succeeds synchronously with an empty request id; a subclass can
     * override it to do real work first.
     */
    protected void requestPlayInfo(Context context, OnFlowResultListener l) {
        if (l != null) {
            l.onSuccess("");
        }
    }

    protected void requestMediaInfo(Context context, final OnFlowResultListener l) {
        // Checked before building any request, so a stopped flow fails with code -1 and an empty
        // message and sends nothing.
        if (wantStop) {
            VcPlayerLog.e("VidSourceFlow", " fail : stop..");
            if (l != null) {
                l.onFail(-1, "", "");
            }
        } else {
            //region,vid,stsinfo
            String region = mVidSource.getDomainRegion();
            String akId = mVidSource.getAcId();
            String akSec = mVidSource.getAcKey();
            String authInfo = mVidSource.getAuthInfo();
            String stsToken = mVidSource.getStsToken();
            String playDomain = mVidSource.getDomain();
            String vid = mVidSource.getVid();
            String hlsToken = mVidSource.getHlsUriToken();

            // A new random is made for each request; only its encrypted form is sent, and the
            // plain value is kept so getClientRand can return it later.
            mClientRand = TBMPlayer.getClientRand();
            String encryptRand = TBMPlayer.getEncryptRand(mClientRand);
            mediaListRequest = new GetMediaInfoRequest(context, region, vid, authInfo, akId, akSec,
                    stsToken, playDomain, encryptRand, hlsToken, new BaseRequest.OnRequestListener<MediaListInfo>() {

                @Override
                public void onSuccess(MediaListInfo info, String requestId) {
                    mMediaListInfo = info;
                    mMediaListInfo.setClientRand(mClientRand);

                    if (l != null) {
                        l.onSuccess(requestId);
                    }
                }

                @Override
                public void onFail(int code, String msg, String requestId) {
                    if (l != null) {
                        l.onFail(code, msg, requestId);
                    }
                }
            });

            // isRunAsync decides whether the request runs on its own thread; get() then sends it,
            // and the listener above receives the result.
            mediaListRequest.setRuninThread(isRunAsync());
            mediaListRequest.get();
        }
    }
}
