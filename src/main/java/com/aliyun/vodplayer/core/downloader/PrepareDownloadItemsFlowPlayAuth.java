/*
 * Builds the full list of downloadable items for a video given by a play auth. prepare and
 * prepareAsync share one path that differs only in the async flag handed to both requests. The
 * auth is parsed, the video's download config is fetched with its credentials, and the download
 * mode decides whether downloading is refused and which streams are candidates. A BaseFlow for the
 * auth then yields media info and a quality chooser, every candidate PlayInfo becomes an item, and
 * the listener gets the item list or one error. Each step starts the next only from its success
 * callback, so a failure at any step ends the chain.
 */
package com.aliyun.vodplayer.core.downloader;

import android.content.Context;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.TBMPlayer;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.core.QualityChooser;
import com.aliyun.vodplayer.core.downloader.bean.DownloadMediaInfo;
import com.aliyun.vodplayer.core.downloader.bean.VideoConfig;
import com.aliyun.vodplayer.core.downloader.request.GetVideoConfigRequest;
import com.aliyun.vodplayer.core.quality.IQualityChooser;
import com.aliyun.vodplayer.core.requestflow.BaseFlow;
import com.aliyun.vodplayer.core.requestflow.authinfo.bean.AuthPlayInfo;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfo;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.utils.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class PrepareDownloadItemsFlowPlayAuth extends BasePrepareDownloadItemsFlow {

    /**
     * Both are set from the flow on success and read by getDownloadInfos, which only runs after
     * that.
     */
    private QualityChooser mQualityChooser;
    private AliyunMediaInfo mAliyunMediaInfo;
    private AliyunPlayAuth mPlayAuth;

    /**
     * Set from the download mode in the config callback, before the flow is created, and read when
     * candidates are picked.
     */
    private IQualityChooser.ChoosePriority choosePriority;

    /**
     * Holds the mode from the last config response; the same value is handed to TBMPlayer.
     */
    private String downloadMode = null;

    /**
     * Package-private, so instances are made from within this package; the context and listener
     * used below are held by the base class.
     */
    PrepareDownloadItemsFlowPlayAuth(Context context, AliyunPlayAuth playAuth) {
        super(context);
        mPlayAuth = playAuth;
    }


    @Override
    public void prepare() {
        prepareActual(false);
    }

    @Override
    public void prepareAsync() {
        prepareActual(true);
    }

    /**
     * The parse result both checks the auth and supplies the credentials and region for the config
     * request; the video id comes from the auth object itself. A parse failure carries an empty
     * requestId since nothing was sent.
     */
    private void prepareActual(boolean isRunAsync) {
        AuthPlayInfo authPlayInfo = AuthPlayInfo.getAuthPlayInfo(mPlayAuth);
        if (authPlayInfo == null) {
            if (onPrepareResultListener != null) {
                Context context = mContextWeak.get();
                onPrepareResultListener.onFail(AliyunErrorCode.ALIVC_ERROR_PLAYAUTH_PARSE_FAILED.getCode(),
                        AliyunErrorCode.ALIVC_ERROR_PLAYAUTH_PARSE_FAILED.getDescription(context), "");
            }
            return;
        }

        requestVideoConfig(authPlayInfo, isRunAsync);
    }


    /**
     * 获取视频缓存配置信息
     * @param async 是否异步
     */
    private void requestVideoConfig(AuthPlayInfo authPlayInfo, final boolean async) {
        GetVideoConfigRequest configRequest = new GetVideoConfigRequest(mContextWeak.get(),
                authPlayInfo.getAuthInfo(),
                authPlayInfo.getAccessKeyId(),
                authPlayInfo.getAccessKeySecret(),
                authPlayInfo.getRegion(),
                authPlayInfo.getSecurityToken(),
                mPlayAuth.getVideoId(),
                new BaseRequest.OnRequestListener<VideoConfig>() {
                    @Override
                    public void onSuccess(VideoConfig videoConfig, String requestId) {
                        //下载的模式
                        downloadMode = videoConfig.getDownloadMode();
                        VcPlayerLog.d("downloadMode", " downloadMode = " + downloadMode);
                        // Mode "off" ends the chain with a no-permission error, and no flow is
                        // started.
                        if (downloadMode.equals("off")) {
                            if (onPrepareResultListener != null) {
                                Context context = mContextWeak.get();
                                onPrepareResultListener.onFail(AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_PERMISSION.getCode(),
                                        AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_PERMISSION.getDescription(context), requestId);
                            }
                            return;
                        }

                        // Only these two modes set a priority: encrypted streams only, or normal
                        // ones only. Any other mode that is not "off" leaves choosePriority null
                        // when getDownloadPlayInfo is called.
                        if (downloadMode.equals("on-encryption")) {
                            choosePriority = IQualityChooser.ChoosePriority.EncryptionOnly;
                        } else if (downloadMode.equals("on-normal")) {
                            choosePriority = IQualityChooser.ChoosePriority.NormalOnly;
                        }
                        // The mode is passed to TBMPlayer before the media request starts, for
                        // every mode other than "off".
                        TBMPlayer.setDownloadMode(downloadMode);

                        requestDownloadMediaInfo(async);
                    }

                    @Override
                    public void onFail(int code, String msg, String requestId) {
                        if (onPrepareResultListener != null) {
                            onPrepareResultListener.onFail(code, msg, requestId);
                        }
                    }
                });
        // The same flag goes to this config request and to the later BaseFlow, so both follow the
        // caller's choice between prepare and prepareAsync.
        configRequest.setRuninThread(async);
        configRequest.get();

    }

    private void requestDownloadMediaInfo(boolean isRunAsync) {
        // Local and final so the anonymous listener can read media info and chooser back from this
        // flow; no field keeps it, so it cannot be stopped from here.
        final BaseFlow baseFlow = BaseFlow.create(mContextWeak.get(), mPlayAuth);
        baseFlow.setOnFlowResultListener(new BaseFlow.OnFlowResultListener() {
            @Override
            public void onSuccess(String requestId) {
                mAliyunMediaInfo = baseFlow.getAliyunMediaInfo();
                mQualityChooser = baseFlow.getQualityChooser();

                generateDownloadItems(requestId);
            }

            @Override
            public void onFail(int code, String msg, String requestId) {
                if (onPrepareResultListener != null) {
                    onPrepareResultListener.onFail(code, msg, requestId);
                }
            }
        });
        baseFlow.setRunAsync(isRunAsync);
        baseFlow.request();
    }

    /**
     * Only the AliyunDownloadMediaInfo of each built item reaches the listener; the keys, circle
     * counts and URLs in the DownloadMediaInfo wrappers are not passed on. The list is built even
     * when no listener is set, so the cache fills still run; an empty list, from no candidates,
     * ends in the no-match error.
     */
    private void generateDownloadItems(String requestId) {
        List<DownloadMediaInfo> downloadMediaInfos = getDownloadInfos();
        List<AliyunDownloadMediaInfo> aliyunDownloadMediaInfos = new ArrayList<>();

        if (downloadMediaInfos != null && !downloadMediaInfos.isEmpty()) {
            for (DownloadMediaInfo info : downloadMediaInfos) {
                AliyunDownloadMediaInfo outMediaInfo = info.getOutMediaInfo();
                if (outMediaInfo != null) {
                    aliyunDownloadMediaInfos.add(outMediaInfo);
                }
            }
        }

        if (onPrepareResultListener == null) {
            return;
        }
        if (aliyunDownloadMediaInfos.isEmpty()) {
            onPrepareResultListener.onFail(AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_MATCH.getCode(),
                    AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_MATCH.getDescription(mContextWeak.get()), requestId);
        } else {
            onPrepareResultListener.onSuccess(aliyunDownloadMediaInfos);
        }

    }

    /**
     * Unlike the single-item flows, nothing is filtered by format or quality: every PlayInfo of
     * the kind the download mode allows becomes one item, in list order. Returns null when there
     * are no PlayInfos.
     */
    private List<DownloadMediaInfo> getDownloadInfos() {
        List<DownloadMediaInfo> downloadMediaInfos = null;
        List<PlayInfo> playInfos = mQualityChooser.getDownloadPlayInfo(choosePriority);
        if (playInfos != null && !playInfos.isEmpty()) {
            downloadMediaInfos = new ArrayList<>();
            for (PlayInfo playInfo : playInfos) {
                String rand = playInfo.getRand();
                String plainText = playInfo.getPlainText();
                String clientRand = mQualityChooser.getClientRand();
                // Key and circle count are computed per stream from the chooser's client rand and
                // that stream's rand, as in the single-item flows.
                String key = TBMPlayer.getKey(clientRand, rand, plainText);
                int circle = TBMPlayer.getCircleCount(clientRand, rand, "");

                DownloadMediaInfo downloadMediaInfo = new DownloadMediaInfo();
                downloadMediaInfo.setCircleCount(circle);
                downloadMediaInfo.setKey(key);
                downloadMediaInfo.setDownloadUrl(playInfo.getURL());

                AliyunDownloadMediaInfo outMediaInfo = new AliyunDownloadMediaInfo();
                outMediaInfo.setStatus(AliyunDownloadMediaInfo.Status.Prepare);
                outMediaInfo.setProgress(0);
                outMediaInfo.setQuality(mQualityChooser.getQualityStr(playInfo));
                outMediaInfo.setFormat(playInfo.getFormat());
                outMediaInfo.setDuration(playInfo.getDuration());
                outMediaInfo.setSize(playInfo.getSize());
                // Encryption is stored as 1 or 0, the convention the single-item flows compare
                // against when matching.
                outMediaInfo.setEncripted(playInfo.isEncryption() ? 1 : 0);
                outMediaInfo.setCoverUrl(mAliyunMediaInfo.getPostUrl());
                outMediaInfo.setTitle(mAliyunMediaInfo.getTitle());
                outMediaInfo.setVid(mAliyunMediaInfo.getVideoId());
                // Must follow the fields above because the path is derived from the item; the
                // cache fill below then sees the fully populated item.
                outMediaInfo.setSavePath(DownloadUtils.createSavePath(outMediaInfo, mContextWeak.get()));

                VcPlayerLog.d("aa", "downloadNetFlow ..title = " + outMediaInfo.getTitle());

                DownloadUtils.fillDownloadInfoFromCache(outMediaInfo, mContextWeak.get());
                downloadMediaInfo.setOutMediaInfo(outMediaInfo);

                downloadMediaInfos.add(downloadMediaInfo);
            }
        }

        return downloadMediaInfos;
    }
}
