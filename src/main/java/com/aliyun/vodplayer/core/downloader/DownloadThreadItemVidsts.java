/*
 * Prepares one vid's download with STS credentials through a chain of four steps. It fetches fresh
 * credentials from the refresh callback on AliyunDownloadManager, requests a play auth with them,
 * requests the video's download config, and finally runs GetDownloadItemUrlFlowPlayAuth. Each step
 * starts the next from its success callback. Every step checks the inherited wantStop flag first
 * and, if it is set, fails the listener with -1 and empty strings. mPlayAuth and downloadMode are
 * written by earlier steps and read by later ones. The three request objects are kept in fields so
 * that wantStop() can stop whichever ones have been created.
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
import com.aliyun.vodplayer.core.requestflow.vidsts.GetPlayAuthRequest;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.downloader.AliyunRefreshStsCallback;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.utils.BaseRequest;

public class DownloadThreadItemVidsts extends DownloadThreadItem {
    private static final String TAG = DownloadThreadItemVidsts.class.getSimpleName();
    private GetPlayAuthRequest request = null;
    /**
     * Built from the play-auth response; its video id feeds the config request, and the whole
     * object feeds the download url flow.
     */
    private AliyunPlayAuth mPlayAuth;
    /**
     * Set from the config's download mode and handed to the url flow; a mode other than the two
     * recognised ones leaves it as it was.
     */
    private IQualityChooser.ChoosePriority choosePriority;
    /**
     * Raw mode string from the video config, passed unchanged to the listener on success.
     */
    private String downloadMode;
    private GetVideoConfigRequest videoConfigRequest = null;
    private GetDownloadItemUrlFlowPlayAuth getDownloadItemUrlFlow = null;

    public DownloadThreadItemVidsts(AliyunDownloadMediaInfo outMediaInfo, Context context) {
        super(outMediaInfo, context);
    }

    private OnPrepareDownloadInfoListener onPrepareDownloadInfoListener;

    @Override
    void prepareDownloadInfoOnBackground(OnPrepareDownloadInfoListener listener) {
        // Stored so that the later callbacks, which run after the requests are issued, can report
        // to it.
        onPrepareDownloadInfoListener = listener;
        final AliyunRefreshStsCallback stsRefreshCallback;
        VcPlayerLog.d(TAG, "run() vid = " + outMediaInfo.getVid() + " , wantStop  = " + wantStop);
        VcPlayerLog.e("lfj0417_2", "DownloadThreadItem prepareDownloadInfoOnBackground()....111 wantStop = " + wantStop);
        // A stop requested before any work starts fails at once with code -1 and an empty message
        // and request id, going straight to the listener rather than through onError.
        if (wantStop) {
            VcPlayerLog.e(TAG, " fail : stop..");
            if (listener != null) {
                listener.onFail(-1, "", "");
            }
            VcPlayerLog.e("lfj0417_2", "DownloadThreadItem prepareDownloadInfoOnBackground()....111 return  ");
            return;
        }
        stsRefreshCallback = AliyunDownloadManager.getInstance(mContextWeak.get()).getStsRefreshCallback();
        // The refresh call returns credentials synchronously; isEncripted() == 1 is passed as the
        // encryption flag.
        final AliyunVidSts vidSts = stsRefreshCallback.refreshSts(outMediaInfo.getVid(), outMediaInfo.getQuality(),outMediaInfo.getFormat(), outMediaInfo.getTitle(), outMediaInfo.isEncripted() == 1);
        // Without credentials the chain ends here with a request error and an empty request id.
        if (vidSts == null) {
            onError(AliyunErrorCode.ALIVC_ERR_REQUEST_ERROR.getCode(),
                    AliyunErrorCode.ALIVC_ERR_REQUEST_ERROR.getDescription(mContextWeak.get()), "");
            return;
        }
        VcPlayerLog.e("lfj0417_2", "DownloadThreadItem prepareDownloadInfoOnBackground().... " + "wantStop = " + wantStop);
        // Checked again after the refresh call, so that a stop flag set during it still prevents
        // the network request.
        if (wantStop) {
            VcPlayerLog.e(TAG, " fail : stop..");
            if (listener != null) {
                listener.onFail(-1, "", "");
            }
            VcPlayerLog.e("lfj0417_2", "DownloadThreadItem prepareDownloadInfoOnBackground().... " + "return  ");
            return;
        }
        // The request uses the vid, access key id, secret and token from the refreshed
        // credentials, not from outMediaInfo.
        request=new GetPlayAuthRequest(mContextWeak.get(), vidSts.getVid(), vidSts.getAcId(),
                vidSts.getAkSceret(), vidSts.getSecurityToken(), new BaseRequest.OnRequestListener<String>() {
            @Override
            public void onSuccess(String result, String requestId) {
                //解析返回结果
                AliyunPlayAuth.AliyunPlayAuthBuilder builder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
                // The play auth combines the response string with the credential's force-quality
                // flag and the item's own quality, format and encryption value.
                builder.setForceQuality(vidSts.isForceQuality());
                builder.setPlayAuth(result);
                String playerQuality = outMediaInfo.getQuality();
                String playerFormat = outMediaInfo.getFormat();
                builder.setQuality(playerQuality);
                builder.setVid(vidSts.getVid());
                builder.setFormat(playerFormat);
                builder.setIsEncripted(outMediaInfo.isEncripted());
                mPlayAuth = builder.build();
                AuthPlayInfo authPlayInfo = AuthPlayInfo.getAuthPlayInfo(mPlayAuth);
                // A null parse result is reported as a request error and stops the chain.
                if (authPlayInfo == null) {
                    onError(AliyunErrorCode.ALIVC_ERR_REQUEST_ERROR.getCode(),
                            AliyunErrorCode.ALIVC_ERR_REQUEST_ERROR.getDescription(mContextWeak.get()), "");
                    return;
                }
                requestVideoConfig(authPlayInfo);
            }

            @Override
            public void onFail(int errorCode, String errorMsg, String requestId) {
                VcPlayerLog.e(TAG, "lfj0408 , line 109 .....");
                onError(errorCode, errorMsg, requestId);
            }
        });

        request.setRuninThread(false);
        request.get();
    }

    @Override
    void wantStop() {
        // Every request created so far gets stop(), whether or not it has finished; steps not yet
        // reached are skipped by these null checks.
        if (request != null) {
            VcPlayerLog.e("lfj0417_2", "DownloadThreadItem wantStop().... request.stop()" );
            request.stop();
        }
        if (videoConfigRequest != null) {
            VcPlayerLog.e("lfj0417_2", "DownloadThreadItem wantStop().... videoConfigRequest.stop()" );
            videoConfigRequest.stop();
        }
        if(getDownloadItemUrlFlow != null){
            VcPlayerLog.e("lfj0417_2", "DownloadThreadItem wantStop().... getDownloadItemUrlFlow.stop()" );
            getDownloadItemUrlFlow.stop();
        }
    }

    private void requestVideoConfig(AuthPlayInfo authPlayInfo) {
        VcPlayerLog.e("lfj0417_2", "DownloadThreadItem requestVideoConfig().... " + "wantStop = " + wantStop);

        // Same early failure as at the start of preparation, covering a stop flag set while the
        // play-auth request was running.
        if (wantStop) {
            if (onPrepareDownloadInfoListener != null) {
                onPrepareDownloadInfoListener.onFail(-1, "", "");
            }
            VcPlayerLog.e("lfj0417_2", "DownloadThreadItem requestVideoConfig().... return！！！ ");
            return;
        }
        // Credentials come from the parsed auth info, while the video id comes from mPlayAuth,
        // built in the previous step.
        videoConfigRequest = new GetVideoConfigRequest(mContextWeak.get(), authPlayInfo.getAuthInfo(), authPlayInfo.getAccessKeyId(),
                authPlayInfo.getAccessKeySecret(), authPlayInfo.getRegion(), authPlayInfo.getSecurityToken(), mPlayAuth.getVideoId(),
                new BaseRequest.OnRequestListener<VideoConfig>() {
                    @Override
                    public void onSuccess(VideoConfig videoConfig, String requestId) {
                        downloadMode = videoConfig.getDownloadMode();
                        VcPlayerLog.d("downloadMode", " downloadMode = " + downloadMode);
                        // "off" ends the chain with a no-permission error carrying the config's
                        // request id; "on-encryption" and "on-normal" choose which kind of stream
                        // the url flow may pick.
                        if (downloadMode.equals("off")) {
                            onError(AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_PERMISSION.getCode(),
                                    AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_PERMISSION.getDescription(mContextWeak.get()), requestId);
                            return;
                        } else if (downloadMode.equals("on-encryption")) {
                            choosePriority = IQualityChooser.ChoosePriority.EncryptionOnly;
                        } else if (downloadMode.equals("on-normal")) {
                            choosePriority = IQualityChooser.ChoosePriority.NormalOnly;
                        }
                        requestDownloadMediaInfo(choosePriority);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, String requestId) {
                        onError(errorCode, errorMsg, requestId);
                    }
                });
        videoConfigRequest.setRuninThread(false);
        videoConfigRequest.get();
    }

    private void requestDownloadMediaInfo(IQualityChooser.ChoosePriority choosePriority) {
        VcPlayerLog.e("lfj0417_2", "DownloadThreadItem requestDownloadMediaInfo().... " + "wantStop = " + wantStop);
        // Last stop check before the url flow is built, again failing the listener with -1
        // directly.
        if (wantStop) {
            if (onPrepareDownloadInfoListener != null) {
                onPrepareDownloadInfoListener.onFail(-1, "", "");
            }
            VcPlayerLog.e("lfj0417_2", "DownloadThreadItem requestDownloadMediaInfo().... return！！！ ");
            return;
        }

        // mPlayAuth and the chosen priority must both have been set by the earlier steps before
        // this flow is built.
        getDownloadItemUrlFlow = new GetDownloadItemUrlFlowPlayAuth(
                mContextWeak.get(), mPlayAuth, choosePriority);
        getDownloadItemUrlFlow.setOnPrepareResultListener(new GetDownloadItemUrlFlowPlayAuth.OnPrepareStartResultListener() {
            @Override
            public void onSuccess(DownloadMediaInfo downloadMediaInfo) {
                if (onPrepareDownloadInfoListener != null) {
                    // The listener gets the raw mode string from the config, for example
                    // "on-normal", together with the media info.
                    onPrepareDownloadInfoListener.onSuccess(downloadMediaInfo, downloadMode);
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
