/*
 * Runs one media download as a queued task. startDownloadMedia marks the item Wait and submits it
 * to the manager's fixed executor, and run() then asks a subclass to fetch the download details.
 * On success, startDownloadFinally checks the encryption mode, copies the fetched metadata into
 * the shared outMediaInfo, posts the start notice to the main thread and gives the URL and key to
 * an AlivcMediaDownloader. That downloader's callbacks update outMediaInfo's status, progress and
 * segment index and pass each change to the status listener. The volatile wantStop flag is set by
 * stopDownloadMedia and cleared by startDownloadMedia, and it is checked between steps so that a
 * stop cuts the chain short.
 */
package com.aliyun.vodplayer.core.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.TBMPlayer;
import com.alivc.player.VcPlayerLog;
import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.vodplayer.core.downloader.bean.DownloadMediaInfo;
import com.aliyun.vodplayer.downloader.AliyunDownloadInfoListener;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.downloader.AliyunRefreshPlayAuthCallback;
import com.aliyun.vodplayer.downloader.AliyunRefreshStsCallback;
import com.aliyun.vodplayer.downloader.AliyunRefreshVidSourceCallback;
import com.aliyun.vodplayer.logreport.DownLoaderEvent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

/**
 * Subclasses supply prepareDownloadInfoOnBackground, which fetches the URL and key, and wantStop,
 * which stops their in-flight requests. setDownloadStatusListener must be called before starting,
 * because startDownloadMedia, onError and every downloader callback call the listener without a
 * null check.
 */
public abstract class DownloadThreadItem implements Runnable {
    private static final String TAG = DownloadThreadItem.class.getSimpleName();
    private AliyunDownloadInfoListener downloadStatusListener;
    protected AliyunDownloadMediaInfo outMediaInfo;
    private AlivcMediaDownloader mediaDownloader;
    /**
     * Static, so every item posts its start notice and error notices through this one main-thread
     * handler.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Request id of the last failure passed to onError. The native error callback reports this id,
     * so it carries an earlier failure's id, or null if there was none.
     */
    private String lastRequestId;
    protected WeakReference<Context> mContextWeak;
    /**
     * Result of submitting this task to the executor. stopDownloadMedia uses it to cancel run()
     * and wait for it.
     */
    private Future future;
    /**
     * Written by caller threads and read on the executor thread, so it is volatile, which makes a
     * stop visible to the background steps.
     */
    protected volatile boolean wantStop = false;

    /**
     * Fills in a save path when none is set, then builds the downloader, wires its six callbacks
     * and sets the output paths. For m3u8, the save name without its last extension and the parent
     * directory are also passed. For example, /d/a.m3u8 gives the name a and the directory /d.
     */
    protected DownloadThreadItem(AliyunDownloadMediaInfo info, Context context) {
        this.outMediaInfo = info;
        if (TextUtils.isEmpty(this.outMediaInfo.getSavePath())) {
            this.outMediaInfo.setSavePath(DownloadUtils.createSavePath(info, context));
        }
        // Held weakly, so each later mContextWeak.get() returns null once the context has been
        // collected.
        this.mContextWeak = new WeakReference<>(context);
        mReportPublicParameter = new AlivcEventPublicParam(context);
        mReportPublicParameter.setModule("saas_player");
        mReportPublicParameter.setVideoType(AlivcEventPublicParam.VideoType.vod);
        mReportPublicParameter.setProduct("player");
        mReportPublicParameter.setSubModule("download");
        mReportPublicParameter.setLogStore("newplayer");
        mReportPublicParameter.setAppVersion("3.4.9");
        mReportStartArgs = new DownLoaderEvent.DownLoaderStartEventArgs();
        mediaDownloader = new AlivcMediaDownloader(mContextWeak.get());
        mediaDownloader.setOnDownloadErrorListener(downloadErrorListener);
        mediaDownloader.setOnDownloadProgressListener(downloadProgressListener);
        mediaDownloader.setOnDownloadCompletionListener(downloadCompletionListener);
        mediaDownloader.setOnDownloadStartListener(downloadStartListener);
        mediaDownloader.setOnDownloadStopListener(downloadStopListener);
        mediaDownloader.setOnDownloadM3u8IndexUpdateListener(downloadM3u8IndexUpdateListener);
        File file = new File(this.outMediaInfo.getSavePath());
        if ("m3u8".equalsIgnoreCase(this.outMediaInfo.getFormat())) {
            String saveName = file.getName();
            int dotIndex = saveName.lastIndexOf(".");
            String fileName = saveName.substring(0, dotIndex);
            mediaDownloader.setSaveM3u8Path(fileName, file.getParentFile().getAbsolutePath());
        }
        mediaDownloader.setSaveMp4Path(file.getAbsolutePath(), outMediaInfo.getFormat());
    }

    /**
     * Chooses the subclass from the refresh callback the manager holds. STS is checked first, then
     * play auth, then vid source, so if several are set the earliest one in that order wins. If
     * none is set, it throws IllegalStateException.
     */
    public static DownloadThreadItem createDownloadThreadItem(AliyunDownloadMediaInfo info,
            Context context) {
        AliyunDownloadManager aliyunDownloadManager = AliyunDownloadManager.getInstance(context);
        AliyunRefreshStsCallback stsRefreshCallback = aliyunDownloadManager.getStsRefreshCallback();
        if (stsRefreshCallback != null) {
            return new DownloadThreadItemVidsts(info, context);
        } else {
            AliyunRefreshPlayAuthCallback authRefreshCallback = aliyunDownloadManager.getAuthRefreshCallback();
            if (authRefreshCallback != null) {
                return new DownloadThreadItemPlayAuth(info, context);
            } else {
                AliyunRefreshVidSourceCallback vidSourceCallback =
                        aliyunDownloadManager.getVidSourceRefreshCallback();
                if (vidSourceCallback != null) {
                    return new DownloadThreadItemVidSource(info, context);
                } else {
                    throw new IllegalStateException(
                            "please set RefreshCallback in AliyunDownloadManager");
                }
            }
        }
    }

    public void setDownloadStatusListener(AliyunDownloadInfoListener l) {
        this.downloadStatusListener = l;
    }

    /**
     * Two infos count as the same download when vid, quality, format and encryption flag all
     * match. Status, progress and save path are ignored. A null vid, quality or format on the
     * argument throws NullPointerException, because equals is called on it.
     */
    public boolean isSame(AliyunDownloadMediaInfo downloadInfo) {
        if (downloadInfo != null && outMediaInfo != null && downloadInfo.getVid()
                .equals(outMediaInfo.getVid()) && downloadInfo.getQuality()
                .equals(outMediaInfo.getQuality()) && downloadInfo.getFormat()
                .equals(outMediaInfo.getFormat()) && downloadInfo.isEncripted()
                == outMediaInfo.isEncripted()) {
            return true;
        } else {
            return false;
        }
    }

    public int getProgress() {
        return outMediaInfo.getProgress();
    }

    public long getSize() {
        return outMediaInfo.getSize();
    }

    public interface OnPrepareDownloadInfoListener {
        void onSuccess(DownloadMediaInfo downloadMediaInfo, String downloadMode);

        void onFail(int errorCode, String errorMsg, String requestId);
    }

    /**
     * Entry point on the executor thread. It returns at once if a stop came while the task was
     * queued. Otherwise the subclass result leads to startDownloadFinally on success or onError on
     * failure.
     */
    public void run() {
        VcPlayerLog.d(TAG, "run() vid = " + outMediaInfo.getVid() + " , wantStop  = " + wantStop);
        if (wantStop){
            return;
        }
        prepareDownloadInfoOnBackground(new OnPrepareDownloadInfoListener() {
            @Override
            public void onSuccess(DownloadMediaInfo downloadMediaInfo, String downloadMode) {
                startDownloadFinally(downloadMediaInfo, downloadMode);
            }

            @Override
            public void onFail(int errorCode, String errorMsg, String requestId) {
                onError(errorCode, errorMsg, requestId);
            }
        });
    }

    /**
     * wantStop is checked again before each costly step, so a stop that arrives partway through
     * skips the remaining setup and the native start.
     */
    private void startDownloadFinally(DownloadMediaInfo downloadMediaInfo, String downloadMode) {
        if (wantStop){
            return;
        }
        // The encryption mode needs the encryption file reported by the manager. Without it, the
        // item fails with the no-encrypt-file error before outMediaInfo is touched.
        if ("on-encryption".equals(downloadMode)) {
            boolean encryptFileExist =
                    AliyunDownloadManager.getInstance(mContextWeak.get()).isEncryptFileExits();
            if (!encryptFileExist) {
                onError(AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_ENCRYPT_FILE.getCode(),
                        AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_ENCRYPT_FILE.getDescription(
                                mContextWeak.get()), "");
                return;
            }
        }
        TBMPlayer.setDownloadMode(downloadMode);
        // Takes the fetched duration, size, index, progress and save path. The next line then
        // overwrites the cover URL with the fetched one, even when updateOutMediaInfo kept an
        // existing cover.
        updateOutMediaInfo(downloadMediaInfo.getOutMediaInfo());
        outMediaInfo.setCoverUrl(downloadMediaInfo.getOutMediaInfo().getCoverUrl());
        // Wait holds until the posted start notice runs and moves the status to Start. Until then,
        // stopDownloadMedia treats the item as waiting.
        outMediaInfo.setStatus(AliyunDownloadMediaInfo.Status.Wait);
        final String downloadUrl = downloadMediaInfo.getDownloadUrl();
        // The start notification runs on the main thread. The listener ignores its argument, so
        // the URL passed here only fills the parameter. A stop that comes before it runs keeps
        // the item stopped.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (wantStop) {
                    return;
                }
                downloadStartListener.onDownloadStart(downloadUrl);
            }
        });
        VcPlayerLog.d(TAG, "startDownloadFinally beforenew, wantStop  = " + wantStop);
        if (wantStop){
            return;
        }
        // Key, circle count and encryption type are set on the downloader before the start call
        // below.
        int encryptionType = downloadMediaInfo.getEncryptionType();
        mediaDownloader.setDownloadSourceKey(downloadMediaInfo.getKey(),
                downloadMediaInfo.getCircleCount(), encryptionType);
        // encrypted is true when the flag is nonzero. continue_download is true when progress is
        // above zero, so an item resumed at 40 reports true.
        mReportStartArgs.encrypted = outMediaInfo.isEncripted() != 0 ? true : false;
        mReportStartArgs.definition = outMediaInfo.getQuality();
        mReportStartArgs.continue_download = outMediaInfo.getProgress() > 0 ? true : false;
        if (wantStop){
            return;
        }
        mReportPublicParameter.setVideoUrl(downloadUrl);
        DownLoaderEvent.sendStartEvent(mReportStartArgs, mReportPublicParameter);
        // Starts from the stored download index, which the m3u8 index callback keeps current as
        // segments arrive.
        mediaDownloader.startDownloadMedia(downloadUrl, outMediaInfo.getDownloadIndex());
    }

    /**
     * Overwrites the numeric fields and the save path from the fetched info. The cover URL and
     * title are filled only when they are empty, so values the caller set are kept.
     */
    private void updateOutMediaInfo(AliyunDownloadMediaInfo info) {
        outMediaInfo.setDuration(info.getDuration());
        outMediaInfo.setSize(info.getSize());
        outMediaInfo.setDownloadIndex(info.getDownloadIndex());
        outMediaInfo.setProgress(info.getProgress());
        outMediaInfo.setSavePath(info.getSavePath());
        if (TextUtils.isEmpty(outMediaInfo.getCoverUrl())){
            outMediaInfo.setCoverUrl(info.getCoverUrl());
        }
        if (TextUtils.isEmpty(outMediaInfo.getTitle())){
            outMediaInfo.setTitle(info.getTitle());
        }
    }

    /**
     * Stores the request id even when a stop is pending, so that a later native error still
     * reports it. The status change to Error and the listener call run on the main thread, and
     * they are skipped completely if wantStop is already set when this is called.
     */
    protected void onError(final int code, final String msg, final String lastRequestId) {
        this.lastRequestId = lastRequestId;
        if (wantStop){
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                outMediaInfo.setStatus(AliyunDownloadMediaInfo.Status.Error);
                downloadStatusListener.onError(outMediaInfo, code, msg, lastRequestId);
            }
        });
    }

    /**
     * Returns without doing anything when the item is already waiting, running or complete, so
     * repeated calls queue it only once. Otherwise it clears a previous stop, reports Wait, and
     * submits this task, keeping the Future for stopDownloadMedia.
     */
    public void startDownloadMedia() {
        VcPlayerLog.d(TAG, "startDownloadMedia vid = " + outMediaInfo.getVid()
                + " , status  = " + outMediaInfo.getStatus());
        AliyunDownloadMediaInfo.Status currentStatus = outMediaInfo.getStatus();
        if (currentStatus == AliyunDownloadMediaInfo.Status.Start
                || currentStatus == AliyunDownloadMediaInfo.Status.Wait
                || currentStatus == AliyunDownloadMediaInfo.Status.Complete) {
            VcPlayerLog.e("dev0417", " Download ThreadItem startDownload ... " +
                    "already in wait , start ,or complete ... vid = " + outMediaInfo.getVid());
            return;
        }
        wantStop = false;
        outMediaInfo.setStatus(AliyunDownloadMediaInfo.Status.Wait);
        downloadStatusListener.onWait(outMediaInfo);
        future = AliyunDownloadManager.getInstance(mContextWeak.get()).getFixedNumExec()
                .submit(this); //入队列
    }

    /**
     * Sets wantStop and stops the subclass requests first, so that background steps still in
     * progress return early. It then reports the stop by status, sends a stop event, cancels the
     * task and takes it off the executor.
     */
    public void stopDownloadMedia() {
        setWantStop();
        AliyunDownloadMediaInfo.Status currentStatus = outMediaInfo.getStatus();
        VcPlayerLog.e(TAG, "stopDownloadMedia vid = " + outMediaInfo.getVid()
                + " , status  = " + outMediaInfo.getStatus());
        // A running download needs the native stop. So does Wait, because the background step
        // may have started the native download before its start notice has run. Wait and the
        // remaining non-Complete states report the stop straight away and move to Stop. A
        // completed item is left untouched.
        if (currentStatus == AliyunDownloadMediaInfo.Status.Start) {
            if (mediaDownloader != null) {
                mediaDownloader.stopDownloadMedia();
            }
        } else if (currentStatus == AliyunDownloadMediaInfo.Status.Wait) {
            if (mediaDownloader != null) {
                mediaDownloader.stopDownloadMedia();
            }
            downloadStopListener.onDownloadStop(null);
            outMediaInfo.setStatus(AliyunDownloadMediaInfo.Status.Stop);
        } else if (currentStatus == AliyunDownloadMediaInfo.Status.Complete) {
            // do nothing
        } else {
            downloadStopListener.onDownloadStop(null);
            outMediaInfo.setStatus(AliyunDownloadMediaInfo.Status.Stop);
        }
        DownLoaderEvent.sendStopEvent(mReportPublicParameter);
        // cancel(true) interrupts run() if it is executing. get() on a cancelled future throws
        // CancellationException, which the catch absorbs along with any other exception.
        try {
            future.cancel(true);
            future.get();
        } catch (Exception e) {
        }
        AliyunDownloadManager.getInstance(mContextWeak.get()).getFixedNumExec()
                .remove(this); // 退出队列
    }

    /**
     * The flag is set before the subclass stops its requests, so a request callback that fires
     * during the stop already sees wantStop.
     */
    private void setWantStop() {
        wantStop = true;
        wantStop();
    }

    /**
     * Set only by the completion callback, and reported with the remove event.
     */
    private boolean hasCompleted = false;

    /**
     * Stops first, so no task or native download is still running, then reports the removal and
     * has the downloader clear the media.
     */
    public void removeDownloadMedia() {
        stopDownloadMedia();
        DownLoaderEvent.sendRemoveEvent(hasCompleted, mReportPublicParameter);
        if (mediaDownloader != null) {
            mediaDownloader.clearDownloadMedia();
        }
    }

    public AliyunDownloadMediaInfo getMediaInfo() {
        return outMediaInfo;
    }


    /**
     * Native error: sends an error event, marks the item Error and notifies the listener directly,
     * not through the main handler, using the request id last stored by onError.
     */
    private AlivcMediaDownloader.OnDownloadErrorListener downloadErrorListener
            = new AlivcMediaDownloader.OnDownloadErrorListener() {
        @Override
        public void onDownloadError(String url, final int errorCode, final String errorMsg) {
            DownLoaderEvent.DownLoaderErrorEventArgs args =
                    new DownLoaderEvent.DownLoaderErrorEventArgs();
            args.error_code = errorCode;
            args.error_msg = errorMsg;
            DownLoaderEvent.sendErrorEvent(args, mReportPublicParameter);
            final AliyunDownloadMediaInfo currentOuterMediaInfo =
                    DownloadThreadItem.this.outMediaInfo;
            if (currentOuterMediaInfo != null) {
                currentOuterMediaInfo.setStatus(AliyunDownloadMediaInfo.Status.Error);
                downloadStatusListener.onError(currentOuterMediaInfo, errorCode, errorMsg, lastRequestId);
            }

        }
    };
    /**
     * Forces progress to 100 and status to Complete. After this, startDownloadMedia ignores the
     * item and stopDownloadMedia leaves its status alone.
     */
    private AlivcMediaDownloader.OnDownloadCompletionListener downloadCompletionListener
            = new AlivcMediaDownloader.OnDownloadCompletionListener() {
        @Override
        public void onDownloadCompletion(String url) {
            DownLoaderEvent.sendFinishEvent(mReportPublicParameter);
            hasCompleted = true;
            final AliyunDownloadMediaInfo infoCompleted =
                    DownloadThreadItem.this.outMediaInfo;
            infoCompleted.setProgress(100);
            infoCompleted.setStatus(AliyunDownloadMediaInfo.Status.Complete);
            downloadStatusListener.onCompletion(infoCompleted);
        }
    };
    /**
     * If the stored progress is 60 and 40 is reported, 60 is kept, but the listener still receives
     * the raw 40.
     */
    private AlivcMediaDownloader.OnDownloadProgressListener downloadProgressListener =
            new AlivcMediaDownloader.OnDownloadProgressListener() {
                @Override
                public void onDownloadProgress(String url, final int progress) {
                    final AliyunDownloadMediaInfo currentOuterMediaInfo =
                            DownloadThreadItem.this.outMediaInfo;
                    if (currentOuterMediaInfo != null) {
                        if (progress > currentOuterMediaInfo.getProgress()) {
                            currentOuterMediaInfo.setProgress(progress); //只保存增加的进度
                        }
                        downloadStatusListener.onProgress(currentOuterMediaInfo, progress);
                    }
                }
            };
    /**
     * Also called from the runnable that startDownloadFinally posts. Setting Start here makes
     * stopDownloadMedia take the native-stop branch.
     */
    private AlivcMediaDownloader.OnDownloadStartListener downloadStartListener
            = new AlivcMediaDownloader.OnDownloadStartListener() {
        @Override
        public void onDownloadStart(final String url) {
            final AliyunDownloadMediaInfo startInfo =
                    DownloadThreadItem.this.outMediaInfo;
            if (startInfo != null) {
                startInfo.setStatus(AliyunDownloadMediaInfo.Status.Start);
                downloadStatusListener.onStart(startInfo);
            }
        }
    };
    /**
     * Only notifies the listener. stopDownloadMedia sets the Stop status itself, after this call.
     */
    private AlivcMediaDownloader.OnDownloadStopListener downloadStopListener
            = new AlivcMediaDownloader.OnDownloadStopListener() {
        @Override
        public void onDownloadStop(String url) {
            final AliyunDownloadMediaInfo stopInfo =
                    DownloadThreadItem.this.outMediaInfo;
            if (stopInfo != null) {
                downloadStatusListener.onStop(stopInfo);
            }
        }
    };
    /**
     * The stored index is what startDownloadFinally passes to the downloader on a later restart.
     */
    private AlivcMediaDownloader.OnDownloadM3u8IndexUpdateListener downloadM3u8IndexUpdateListener
            = new AlivcMediaDownloader.OnDownloadM3u8IndexUpdateListener() {
        @Override
        public void onDownloadM3u8IndexUpdate(String url, final int index) {
            final AliyunDownloadMediaInfo updateInfo =
                    DownloadThreadItem.this.outMediaInfo;
            if (updateInfo != null) {
                updateInfo.setDownloadIndex(index);
                downloadStatusListener.onM3u8IndexUpdate(updateInfo, index);
            }
        }
    };

    /**
     * Runs on the executor thread inside run(). A success must reach the listener's onSuccess;
     * failures are reported through onError or the listener's onFail.
     */
    abstract void prepareDownloadInfoOnBackground(OnPrepareDownloadInfoListener listener);

    /**
     * Called by setWantStop after the flag is set. Implementations stop any outstanding requests
     * here.
     */
    abstract void wantStop();

    private AlivcEventPublicParam mReportPublicParameter;
    private DownLoaderEvent.DownLoaderStartEventArgs mReportStartArgs;
}
