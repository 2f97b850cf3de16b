/*
 * Prepares one vid's download by asking the refresh callback registered on AliyunDownloadManager
 * for a fresh AliyunVidSource, then handing that source and outMediaInfo to
 * GetDownloadItemUrlFlowVidSource. The flow's result reaches the listener saved by
 * prepareDownloadInfoOnBackground, with its download type turned into a mode string. A failure at
 * either step goes to onError. The flow object is kept in a field so that wantStop() can stop it
 * while it is preparing.
 */
package com.aliyun.vodplayer.core.downloader;

import android.content.Context;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.core.downloader.bean.DownloadMediaInfo;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.downloader.AliyunRefreshVidSourceCallback;
import com.aliyun.vodplayer.media.AliyunVidSource;

/**
 * 同STS一样,不过是新的申请视频地址的回调方式,通过VidSource来进行申请.
 */
public class DownloadThreadItemVidSource extends DownloadThreadItem {
    private static final String TAG = DownloadThreadItemVidSource.class.getSimpleName();
    /**
     * Saved on each prepare call and read later from the flow's success callback.
     */
    private OnPrepareDownloadInfoListener onPrepareDownloadInfoListener;
    GetDownloadItemUrlFlowVidSource getDownloadItemUrlFlow = null;


    public DownloadThreadItemVidSource(AliyunDownloadMediaInfo outMediaInfo, Context context) {
        super(outMediaInfo, context);
    }

    @Override
    void prepareDownloadInfoOnBackground(OnPrepareDownloadInfoListener listener) {
        onPrepareDownloadInfoListener = listener;
        VcPlayerLog.d(TAG, "run() vid = " + outMediaInfo.getVid() + " , wantStop  = " + wantStop);
        AliyunRefreshVidSourceCallback vidSourceRefreshCallback = AliyunDownloadManager.getInstance(mContextWeak.get()).getVidSourceRefreshCallback();
        // The refresh callback is called synchronously with the item's vid, quality, format and
        // title, plus an encryption flag that is true only when isEncripted() returns 1.
        AliyunVidSource aliyunVidSource = vidSourceRefreshCallback.refreshVidSource(outMediaInfo.getVid(), outMediaInfo.getQuality(),
                outMediaInfo.getFormat(), outMediaInfo.getTitle(), outMediaInfo.isEncripted() == 1);
        // A null source ends preparation with a request error and an empty request id, and no flow
        // is created.
        if (aliyunVidSource == null) {
            onError(AliyunErrorCode.ALIVC_ERR_REQUEST_ERROR.getCode(),
                    AliyunErrorCode.ALIVC_ERR_REQUEST_ERROR.getDescription(mContextWeak.get()), "");
        } else {
            requestDownloadMediaInfo(aliyunVidSource);
        }
    }

    @Override
    void wantStop() {
        // Only a flow already created by requestDownloadMediaInfo can be stopped; before that this
        // call does nothing.
        if (getDownloadItemUrlFlow != null) {
            getDownloadItemUrlFlow.stop();
        }
    }


    private void requestDownloadMediaInfo(AliyunVidSource aliyunVidSource) {
            // When a stop was already requested, no flow is built.
            if (!wantStop) {
                getDownloadItemUrlFlow = new GetDownloadItemUrlFlowVidSource(
                        mContextWeak.get(), aliyunVidSource, outMediaInfo);
                getDownloadItemUrlFlow.setOnPrepareResultListener(new GetDownloadItemUrlFlowVidSource.OnPrepareStartResultListener() {
                    @Override
                    public void onSuccess(DownloadMediaInfo downloadMediaInfo) {
                        if (onPrepareDownloadInfoListener != null) {
                            String downloadMode = downloadMediaInfo.getDownloadType();
                            // The flow's download type is mapped to the same mode strings that the
                            // STS item reads from its video config: "Encryption" becomes
                            // "on-encryption" and "Normal" becomes "on-normal".
                            if ("Encryption".equals(downloadMode)){
                                onPrepareDownloadInfoListener.onSuccess(downloadMediaInfo, "on-encryption");
                            }else if ("Normal".equals(downloadMode)){
                                onPrepareDownloadInfoListener.onSuccess(downloadMediaInfo, "on-normal");
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, String requestId) {
                        onError(code, msg, requestId);
                    }
                });
                getDownloadItemUrlFlow.prepare();
            }
    }
}
