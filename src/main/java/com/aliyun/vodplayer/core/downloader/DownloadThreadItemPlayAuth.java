/*
 * Gets a download's URL and key from a play-auth credential, in three steps on the executor
 * thread. The manager's refresh callback returns a fresh play auth for the item's vid, quality,
 * format, title and encryption flag, which is parsed into auth info. A video-config request then
 * gives the download mode. A download-URL flow chooses a stream according to that mode and hands
 * the result, together with the mode, to the base class. Each step checks wantStop first, and any
 * failure goes to onError.
 */
package com.aliyun.vodplayer.core.downloader;

import android.content.Context;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.core.downloader.bean.DownloadMediaInfo;
import com.aliyun.vodplayer.core.downloader.bean.VideoConfig;
import com.aliyun.vodplayer.core.downloader.request.GetVideoConfigRequest;
import com.aliyun.vodplayer.core.quality.IQualityChooser;
import com.aliyun.vodplayer.core.requestflow.authinfo.bean.AuthPlayInfo;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.downloader.AliyunRefreshPlayAuthCallback;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.utils.BaseRequest;

public class DownloadThreadItemPlayAuth extends DownloadThreadItem {
    private static final String TAG = DownloadThreadItemPlayAuth.class.getSimpleName();
    private AliyunPlayAuth mPlayAuth;
    /**
     * The two requests are kept so wantStop() can stop them. Each stays null until its step has
     * created it.
     */
    GetVideoConfigRequest videoConfigRequest = null;
    GetDownloadItemUrlFlowPlayAuth getDownloadItemUrlFlow = null;
    /**
     * Saved from the config response and passed on with the fetched info, so that
     * startDownloadFinally can check for encryption.
     */
    private String downloadMode;
    private IQualityChooser.ChoosePriority choosePriority;
    /**
     * The base-class listener, stored at the start of prepareDownloadInfoOnBackground so the URL
     * flow's callback can reach it later.
     */
    private DownloadThreadItem.OnPrepareDownloadInfoListener onPrepareDownloadInfoListener;

    public DownloadThreadItemPlayAuth(AliyunDownloadMediaInfo info, Context context) {
        super(info, context);
    }

    /**
     * A missing play-auth callback, or a play auth that cannot be parsed, fails with the play-auth
     * parse error and an empty request id.
     */
    @Override
    void prepareDownloadInfoOnBackground(DownloadThreadItem.OnPrepareDownloadInfoListener listener) {
        onPrepareDownloadInfoListener = listener;
        // 鉴权信息配置
        AliyunDownloadManager downloadManager =
                AliyunDownloadManager.getInstance(mContextWeak.get());
        AliyunRefreshPlayAuthCallback callback = downloadManager.getAuthRefreshCallback();
        if (callback == null) {
            onError(AliyunErrorCode.ALIVC_ERROR_PLAYAUTH_PARSE_FAILED.getCode(),
                    AliyunErrorCode.ALIVC_ERROR_PLAYAUTH_PARSE_FAILED.getDescription(
                            mContextWeak.get()), "");
        } else {
            // The callback is called on this thread. Its result is kept because both later steps
            // use it: its video id and the URL flow.
            mPlayAuth = callback.refreshPlayAuth(outMediaInfo.getVid(),
                    outMediaInfo.getQuality(),
                    outMediaInfo.getFormat(),
                    outMediaInfo.getTitle(),
                    outMediaInfo.isEncripted() == 1);
            AuthPlayInfo authPlayInfo = AuthPlayInfo.getAuthPlayInfo(mPlayAuth);
            if (authPlayInfo == null) {
                onError(AliyunErrorCode.ALIVC_ERROR_PLAYAUTH_PARSE_FAILED.getCode(),
                        AliyunErrorCode.ALIVC_ERROR_PLAYAUTH_PARSE_FAILED
                                .getDescription(mContextWeak.get()), "");
            } else {
                requestVideoConfig(authPlayInfo);
            }
        }
    }

    @Override
    void wantStop() {
        if (videoConfigRequest != null) {
            videoConfigRequest.stop();
        }
        if (getDownloadItemUrlFlow != null) {
            getDownloadItemUrlFlow.stop();
        }
    }

    private void requestVideoConfig(AuthPlayInfo authPlayInfo) {
        if (wantStop){
            return;
        }
        videoConfigRequest = new GetVideoConfigRequest(mContextWeak.get(),
                authPlayInfo.getAuthInfo(),
                authPlayInfo.getAccessKeyId(),
                authPlayInfo.getAccessKeySecret(),
                authPlayInfo.getRegion(),
                authPlayInfo.getSecurityToken(),
                mPlayAuth.getVideoId(),
                new BaseRequest.OnRequestListener<VideoConfig>() {
                    @Override
                    public void onSuccess(VideoConfig videoConfig, String requestId) {
                        downloadMode = videoConfig.getDownloadMode();
                        VcPlayerLog.d("downloadMode", " downloadMode = " + downloadMode);
                        // The mode off fails with the no-permission error and stops the chain
                        // before any URL is requested.
                        if (downloadMode.equals("off")) {
                            onError(AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_PERMISSION.getCode(),
                                    AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_PERMISSION.getDescription(
                                            mContextWeak.get()), requestId);
                        } else {
                            // "on-encryption" takes encrypted streams only, "on-normal" normal
                            // ones only. Any other mode leaves choosePriority at its earlier
                            // value, which is null on the first run.
                            if (downloadMode.equals("on-encryption")) {
                                choosePriority = IQualityChooser.ChoosePriority.EncryptionOnly;
                            } else if (downloadMode.equals("on-normal")) {
                                choosePriority = IQualityChooser.ChoosePriority.NormalOnly;
                            }
                            requestDownloadMediaInfo(choosePriority);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, String requestId) {
                        onError(code, msg, requestId);
                    }
                });
        // get() starts the request. Its listener then continues with requestDownloadMediaInfo or
        // reports to onError.
        videoConfigRequest.setRuninThread(false);
        videoConfigRequest.get();
    }

    /**
     * Builds the URL flow from the saved play auth and the chosen priority. On success, the
     * fetched info and the saved mode go to the base-class listener, which leads to
     * startDownloadFinally.
     */
    private void requestDownloadMediaInfo(IQualityChooser.ChoosePriority priority) {
        if (wantStop){
            return;
        }
        getDownloadItemUrlFlow =
                new GetDownloadItemUrlFlowPlayAuth(mContextWeak.get(), mPlayAuth, priority);
        getDownloadItemUrlFlow.setOnPrepareResultListener(
                new GetDownloadItemUrlFlowPlayAuth.OnPrepareStartResultListener() {
                    @Override
                    public void onSuccess(DownloadMediaInfo downloadMediaInfo) {
                        if (onPrepareDownloadInfoListener != null) {
                            onPrepareDownloadInfoListener.onSuccess(downloadMediaInfo, downloadMode);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, String lastRequestId) {
                        onError(code, msg, lastRequestId);
                    }
                });
        getDownloadItemUrlFlow.prepare();
    }
}
