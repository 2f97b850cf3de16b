/*
 * Singleton that turns a play credential (play auth, STS or vid source) into downloadable media
 * infos, tracks the infos the caller adds as download items, and starts, stops or removes them. A
 * successful setDownloadConfig runs checkConfig, which sets the save directory, the info-save
 * helper and the shared thread pool; preparing needs that save directory and starting needs the
 * stored config. Every item reports status through innerDownloadListener, which updates the info's
 * status, persists it when a helper exists and forwards the event to each outside listener. The
 * listener and item lists are plain ArrayLists with no locking.
 */
package com.aliyun.vodplayer.downloader;

import android.content.Context;
import android.text.TextUtils;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.TBMPlayer;
import com.alivc.player.VcPlayerLog;
import com.alivc.player.downloader.Downloader;
import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.vodplayer.core.downloader.BasePrepareDownloadItemsFlow;
import com.aliyun.vodplayer.core.downloader.DownloadThreadItem;
import com.aliyun.vodplayer.core.downloader.DownloadUtils;
import com.aliyun.vodplayer.core.downloader.InfoSaveHelper;
import com.aliyun.vodplayer.core.downloader.OnPrepareResultListener;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo.Status;
import com.aliyun.vodplayer.logreport.DownLoaderEvent;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVidSource;
import com.aliyun.vodplayer.media.AliyunVidSts;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 阿里云点播视频下载类 功能包括： 1.开始一个下载任务，停止一个下载任务 2.设置存储路径
 */
public class AliyunDownloadManager {

    private static final String TAG = AliyunDownloadManager.class.getSimpleName();
    
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile AliyunDownloadManager downloadManager;

    /**
     * Outside listeners, called in registration order for every forwarded event; adding the same
     * listener twice makes it fire twice.
     */
    private List<AliyunDownloadInfoListener> outListenerList = new ArrayList<AliyunDownloadInfoListener>();
    
    private AliyunDownloadConfig downloadConfig;
    private AliyunRefreshPlayAuthCallback mAuthRefreshCallback = null;
    private AliyunRefreshStsCallback mStsRefreshCallback = null;
    private AliyunRefreshVidSourceCallback mVidSourceRefreshCallback = null;
    //保存目录
    private String mSaveDir;
    /**
     * Copied from the config's secret image path by each successful checkConfig and read by
     * isEncryptFileExits.
     */
    private String encryptFilePath;
    /**
     * Null until checkConfig succeeds; every handler checks it, so events before configuration are
     * forwarded but not persisted.
     */
    private InfoSaveHelper infoSaveHelper;

    private Context mContext;
    /**
     * Created only by the first successful checkConfig and never resized afterwards; handed out
     * through getFixedNumExec.
     */
    private ThreadPoolExecutor fixedNumExec;

    //存当前正在下载的item
    private List<DownloadThreadItem> downloadThreadItems = new ArrayList<DownloadThreadItem>();

    private AlivcEventPublicParam mReportPublicParameter;

    /**
     * Millisecond time of the last free-storage check in onProgress; 0 means no check has run yet.
     */
    private long freshStorageSizeTime = 0;

    /**
     * setDownloadConfig only records failures here, while startDownloadMedia overwrites it with
     * every recheck.
     */
    private AliyunErrorCode mIsConfigOk = AliyunErrorCode.ALIVC_SUCCESS;

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static AliyunDownloadManager getInstance(Context context) {
        if (downloadManager == null) {
            synchronized (AliyunDownloadManager.class) {
                if (downloadManager == null) {
                    downloadManager = new AliyunDownloadManager(context.getApplicationContext());
                }
            }
        }
        return downloadManager;

    }

    /**
     * Replaces all outside listeners with this one; passing null leaves the list empty.
     */
    public void setDownloadInfoListener(AliyunDownloadInfoListener listener) {
        VcPlayerLog.d(TAG, "call setDownloadInfoListener()");
        outListenerList.clear();
        this.addDownloadInfoListener(listener);
    }

    /**
     * Null is ignored; there is no duplicate check.
     */
    public void addDownloadInfoListener(AliyunDownloadInfoListener listener) {
        VcPlayerLog.d(TAG, "call addDownloadInfoListener()");
        if (listener != null) {
            outListenerList.add(listener);
        }
    }

    // 刷新事件
    public void setRefreshAuthCallBack(AliyunRefreshPlayAuthCallback callback) {
        this.mAuthRefreshCallback = callback;
    }

    public AliyunRefreshPlayAuthCallback getAuthRefreshCallback() {
        return mAuthRefreshCallback;
    }

    public void setRefreshStsCallback(AliyunRefreshStsCallback callback) {
        this.mStsRefreshCallback = callback;
    }

    public AliyunRefreshStsCallback getStsRefreshCallback() {
        return mStsRefreshCallback;
    }

    public void setRefreshVidSourceCallback(AliyunRefreshVidSourceCallback callback) {
        this.mVidSourceRefreshCallback = callback;
    }

    public AliyunRefreshVidSourceCallback getVidSourceRefreshCallback() {
        return mVidSourceRefreshCallback;
    }

    /**
     * The one listener given to every download item and also used for the manager's own errors, so
     * status updates and persistence happen in one place.
     */
    private AliyunDownloadInfoListener innerDownloadListener = new AliyunDownloadInfoListener() {

        @Override
        public void onPrepared(List<AliyunDownloadMediaInfo> infos) {
            VcPlayerLog.d(TAG, "innerDownloadListener onPrepared infos.size = " + infos.size());
            for (AliyunDownloadInfoListener l : outListenerList) {
                l.onPrepared(infos);
            }
        }

        @Override
        public void onStart(AliyunDownloadMediaInfo info) {

            VcPlayerLog.d(TAG, "innerDownloadListener onStart , vid = " + info.getVid());
            // Status is set before writing so the saved record shows the download as started.
            info.setStatus(Status.Start);
            if (infoSaveHelper != null) {
                infoSaveHelper.writeDownloadingInfo(info);
            }
            for (AliyunDownloadInfoListener l : outListenerList) {
                l.onStart(info);
            }

        }

        @Override
        public void onProgress(AliyunDownloadMediaInfo info, int percent) {
            VcPlayerLog.d(TAG, "innerDownloadListener onProgress (" + percent + ")" + ", vid = " + info.getVid());
            for (AliyunDownloadInfoListener l : outListenerList) {
                l.onProgress(info, percent);
            }
            //如果已经接近SD卡的存储极限，则停止下载。首次或距上次检查超过2秒时才检查
            if (freshStorageSizeTime == 0 || (new Date().getTime() - freshStorageSizeTime) > 2000) {
                // Storage is checked at most once per 2000 ms: a first progress at t=1000 checks,
                // one at t=2500 is skipped (1500 is not over 2000), one at t=3100 checks again.
                if (DownloadUtils.isStorageAlarm(mContext)) {
                    // On a storage alarm every item is stopped, but listeners get a single
                    // no-space error carrying only the info whose progress triggered the check.
                    for (DownloadThreadItem downloadItem : downloadThreadItems) {
                        downloadItem.stopDownloadMedia();
                    }
                    for (AliyunDownloadInfoListener l : outListenerList) {
                        l.onError(info, AliyunErrorCode.ALIVC_ERR_DONWLOAD_NO_SPACE.getCode(),
                                AliyunErrorCode.ALIVC_ERR_DONWLOAD_NO_SPACE.getDescription(mContext), "");
                    }
                }
                // Updated whether or not the alarm fired, which sets the start of the next 2000 ms
                // window.
                freshStorageSizeTime = new Date().getTime();
            }
        }

        @Override
        public void onStop(AliyunDownloadMediaInfo info) {
            VcPlayerLog.d(TAG, "innerDownloadListener onStop , vid = " + info.getVid());
            // A stop for an info no longer in the item list, such as one reported after
            // removeDownloadMedia took it out, is neither persisted nor forwarded.
            DownloadThreadItem item = getAddItem(info);
            if (item != null) {
                info.setStatus(Status.Stop);
                if (infoSaveHelper != null) {
                    infoSaveHelper.writeDownloadingInfo(info);
                }
                for (AliyunDownloadInfoListener l : outListenerList) {
                    l.onStop(info);
                }
            }

        }

        @Override
        public void onCompletion(AliyunDownloadMediaInfo info) {
            VcPlayerLog.d(TAG, "innerDownloadListener onCompletion , vid = " + info.getVid());
            info.setStatus(Status.Complete);
            if (infoSaveHelper != null) {
                infoSaveHelper.writeDownloadingInfo(info);
            }
            for (AliyunDownloadInfoListener l : outListenerList) {
                l.onCompletion(info);
            }
        }

        @Override
        public void onError(AliyunDownloadMediaInfo info, int code, String msg, String requestId) {
            VcPlayerLog.d(TAG, "innerDownloadListener onError (" + code + "," + msg + ",), vid = " + info.getVid());
            // An already-added error refers to an item that is still tracked, so its status and
            // saved record are left alone; every other code marks the info Error and saves it.
            // Listeners are told in both cases.
            if (code != AliyunErrorCode.ALIVC_ERR_DOWNLOAD_ALREADY_ADDED.getCode()) {
                info.setStatus(Status.Error);
                if (infoSaveHelper != null) {
                    infoSaveHelper.writeDownloadingInfo(info);
                }
            }

            for (AliyunDownloadInfoListener l : outListenerList) {
                l.onError(info, code, msg, requestId);
            }

        }

        @Override
        public void onWait(AliyunDownloadMediaInfo info) {
            VcPlayerLog.d(TAG, "innerDownloadListener onWait , vid = " + info.getVid());
            // Marks the info as queued and saves it; startDownloadMedia treats Wait like Start and
            // will not start it again.
            info.setStatus(Status.Wait);
            if (infoSaveHelper != null) {
                infoSaveHelper.writeDownloadingInfo(info);
            }
            for (AliyunDownloadInfoListener l : outListenerList) {
                l.onWait(info);
            }
        }

        @Override
        public void onM3u8IndexUpdate(AliyunDownloadMediaInfo info, int index) {
            // Only persists the info; the index is logged but not forwarded, and the status is not
            // changed.
            VcPlayerLog.d(TAG, "innerDownloadListener onM3u8IndexUpdate" + ", vid = " + info.getVid() + ", index = "
                    + index + " , info.index = " + info.getDownloadIndex());
            if (infoSaveHelper != null) {
                infoSaveHelper.writeDownloadingInfo(info);
            }
        }
    };

    /**
     * Reached only through getInstance, which already passes an application context.
     */
    private AliyunDownloadManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * On success the config is stored, and checkConfig has already set the directory, helper and
     * pool. On failure the earlier config stays in place and only the error is recorded, even
     * though checkConfig may have created the directory.
     */
    public void setDownloadConfig(AliyunDownloadConfig config) {
        VcPlayerLog.d(TAG, "call setDownloadConfig()");
        AliyunErrorCode isConfigOk = checkConfig(config);
        if(isConfigOk.getCode() == AliyunErrorCode.ALIVC_SUCCESS.getCode()){
            downloadConfig = config;
        }else{
            mIsConfigOk = isConfigOk;
        }
    }

    /**
     * 准备待下载的视频源，prepare之后会回调AliyunDownloadInfoListener的onPrepared()方法
     * 
     * @param playAuth 点播服务的凭证Auth
     */
    public void prepareDownloadMedia(AliyunPlayAuth playAuth) {
        VcPlayerLog.d(TAG, "call prepareDownloadMedia(playAuth)");
        // An empty save directory means no checkConfig has succeeded, so infoSaveHelper is also
        // null and the error info built from the vid is forwarded but not saved.
        if (TextUtils.isEmpty(mSaveDir)) {
            AliyunDownloadMediaInfo downloadMediaInfo = DownloadUtils.newErrorDownloadMediaInfoByVid(playAuth
                    .getVideoId());
            innerDownloadListener.onError(downloadMediaInfo,
                    AliyunErrorCode.ALIVC_ERR_DOWNLOAD_INVALID_SAVE_PATH.getCode(),
                    AliyunErrorCode.ALIVC_ERR_DOWNLOAD_INVALID_SAVE_PATH.getDescription(mContext), "");
        } else {
            // Report parameters must exist before the prepare event is sent; they are built once
            // and then reused.
            ensurePublicParams();
            DownLoaderEvent.sendPrepareEvent(mReportPublicParameter);
            prepareDownloadItems(playAuth);
        }
    }

    /**
     * Lazily builds the shared report parameters, so only the first prepare call fills them in.
     */
    private void ensurePublicParams() {
        if (null == mReportPublicParameter) {
            mReportPublicParameter = new AlivcEventPublicParam(mContext);
            mReportPublicParameter.setModule("saas_player");
            mReportPublicParameter.setVideoType(AlivcEventPublicParam.VideoType.vod);
            mReportPublicParameter.setProduct("player");
            mReportPublicParameter.setSubModule("download");
            mReportPublicParameter.setLogStore("newplayer");
            mReportPublicParameter.setAppVersion("3.4.9");

        }
    }

    /**
     * 准备待下载的视频源，prepare之后会回调AliyunDownloadInfoListener的onPrepared()方法
     * 
     * @param vidSource 点播服务的视频源
     */
    public void prepareDownloadMedia(AliyunVidSource vidSource) {
        VcPlayerLog.d(TAG, "call prepareDownloadMedia(vidSource)");
        // Same save-directory guard and error path as the play-auth overload.
        if (TextUtils.isEmpty(mSaveDir)) {
            AliyunDownloadMediaInfo downloadMediaInfo = DownloadUtils.newErrorDownloadMediaInfoByVid(vidSource
                    .getVid());
            innerDownloadListener.onError(downloadMediaInfo,
                    AliyunErrorCode.ALIVC_ERR_DOWNLOAD_INVALID_SAVE_PATH.getCode(),
                    AliyunErrorCode.ALIVC_ERR_DOWNLOAD_INVALID_SAVE_PATH.getDescription(mContext), "");
        } else {
            ensurePublicParams();
            DownLoaderEvent.sendPrepareEvent(mReportPublicParameter);
            prepareDownloadItems(vidSource);
        }
    }

    /**
     * 准备待下载的视频源，prepare之后会回调AliyunDownloadInfoListener的onPrepared()方法
     * 
     * @param vidSts 点播服务的STS凭证
     */
    public void prepareDownloadMedia(AliyunVidSts vidSts) {
        VcPlayerLog.d(TAG, "call prepareDownloadMedia(vidSts)");
        // Same save-directory guard and error path as the play-auth overload.
        if (TextUtils.isEmpty(mSaveDir)) {
            AliyunDownloadMediaInfo downloadMediaInfo = DownloadUtils.newErrorDownloadMediaInfoByVid(vidSts.getVid());
            innerDownloadListener.onError(downloadMediaInfo,
                    AliyunErrorCode.ALIVC_ERR_DOWNLOAD_INVALID_SAVE_PATH.getCode(),
                    AliyunErrorCode.ALIVC_ERR_DOWNLOAD_INVALID_SAVE_PATH.getDescription(mContext), "");
        } else {
            ensurePublicParams();
            DownLoaderEvent.sendPrepareEvent(mReportPublicParameter);
            prepareDownloadItems(vidSts);
        }
    }

    /**
     * Registers an info without starting it; startDownloadMedia does that later. Matching uses
     * isSame, and a match is reported as an already-added error, which onError forwards without
     * changing the status.
     */
    public void addDownloadMedia(AliyunDownloadMediaInfo downloadInfo) {
        DownloadThreadItem addedItem = getAddItem(downloadInfo);
        if (addedItem != null) {
            VcPlayerLog.d(TAG, "has add info .. " + downloadInfo.getVid());
            // 之前已经执行过添加操作了，不能再次添加
            if (innerDownloadListener != null) {
                innerDownloadListener.onError(downloadInfo,
                        AliyunErrorCode.ALIVC_ERR_DOWNLOAD_ALREADY_ADDED.getCode(),
                        AliyunErrorCode.ALIVC_ERR_DOWNLOAD_ALREADY_ADDED.getDescription(mContext), "");
            }
        } else {
            DownloadThreadItem downloadItem = DownloadThreadItem.createDownloadThreadItem(downloadInfo, mContext);
            downloadItem.setDownloadStatusListener(innerDownloadListener);
            // The new item already has the inner listener, so its events are persisted and
            // forwarded from the start.
            downloadThreadItems.add(downloadItem);
        }

    }

    /**
     * Linear scan that returns the first item whose isSame accepts the info, or null when none
     * does.
     */
    private DownloadThreadItem getAddItem(AliyunDownloadMediaInfo downloadInfo) {
        DownloadThreadItem addedItem = null;
        for (DownloadThreadItem downloadItem : downloadThreadItems) {
            if (downloadItem.isSame(downloadInfo)) {
                addedItem = downloadItem;
                break;
            }
        }
        return addedItem;
    }

    /**
     * 开始下载vid对应的视频
     * @param info 要开始下载的内容
     */
    public void startDownloadMedia(AliyunDownloadMediaInfo info) {
        // Checks run in this order: no stored config, config recheck failed, info never added, too
        // little storage for this item, already Start or Wait. Each failing check reports one
        // error; the Start or Wait check returns silently. Only when all pass is the listener
        // reattached and the item started.
        if (downloadConfig == null) {
            innerDownloadListener.onError(info, AliyunErrorCode.ALIVC_ERR_DOWNLOAD_INVALID_SAVE_PATH.getCode(),
                    AliyunErrorCode.ALIVC_ERR_DOWNLOAD_INVALID_SAVE_PATH.getDescription(mContext),  "");
        } else {
            // Re-running checkConfig recreates the save directory if it has been removed, and
            // rebuilds infoSaveHelper from the current config. Its result replaces any error left
            // by an earlier rejected config.
            mIsConfigOk = checkConfig(downloadConfig);
            if(mIsConfigOk.getCode() != AliyunErrorCode.ALIVC_SUCCESS.getCode()){
                innerDownloadListener.onError(info, AliyunErrorCode.ALIVC_ERR_DOWNLOAD_INVALID_SAVE_PATH.getCode(),
                        AliyunErrorCode.ALIVC_ERR_DOWNLOAD_INVALID_SAVE_PATH.getDescription(mContext),  "");
            }else {
                // An info that was never added is reported with the same invalid-save-path code as
                // a bad directory.
                DownloadThreadItem downloadItem = getAddItem(info);
                if(downloadItem == null){
                    innerDownloadListener.onError(info,
                            AliyunErrorCode.ALIVC_ERR_DOWNLOAD_INVALID_SAVE_PATH.getCode(),
                            AliyunErrorCode.ALIVC_ERR_DOWNLOAD_INVALID_SAVE_PATH.getDescription(mContext), "");
                } else if (DownloadUtils.isStorageAlarm(mContext, downloadItem)) {
                    innerDownloadListener.onError(info,
                            AliyunErrorCode.ALIVC_ERR_DONWLOAD_NO_SPACE.getCode(),
                            AliyunErrorCode.ALIVC_ERR_DONWLOAD_NO_SPACE.getDescription(mContext), "");
                } else {
                    // 相同VID的下载在此时的操作需要限制
                    Status infoStatus = info.getStatus();
                    VcPlayerLog.e("lfj0417", " Download MAnager startDownload ... infoStatus = " + infoStatus);
                    // 对start或者wait状态下做重复下载的判断
                    if (infoStatus == Status.Start || infoStatus == Status.Wait) {
                        VcPlayerLog.e("lfj0417", " Download MAnager startDownload ...return  ");
                        // Returning here keeps an item that is running or queued from being
                        // started twice, and no callback fires. The status is read from the info
                        // argument.
                        return;
                    } else {
                        // 重新设置下载回调
                        downloadItem.setDownloadStatusListener(innerDownloadListener);
                        // Start, progress and completion come back asynchronously through
                        // innerDownloadListener.
                        downloadItem.startDownloadMedia();
                    }
                }
            }
        }
    }

    /**
     * 停止下载vid对应的视频
     *
     * @param downloadInfo 停止下载的视频信息
     */
    public void stopDownloadMedia(AliyunDownloadMediaInfo downloadInfo) {
        // Stops every matching item, not just the first; an unmatched info does nothing, and the
        // result arrives through onStop.
        VcPlayerLog.e(TAG, "call stopDownloadMedia()  , vid = " + downloadInfo.getVid());
        for (DownloadThreadItem downloadItem : downloadThreadItems) {
            if (downloadItem.isSame(downloadInfo)) {
                downloadItem.stopDownloadMedia();
            }
        }
    }

    public void stopDownloadMedias(List<AliyunDownloadMediaInfo> downloadInfos) {
        for (AliyunDownloadMediaInfo downloadInfo : downloadInfos) {
            // Each info is stopped in list order through the single-item method.
            stopDownloadMedia(downloadInfo);
        }
    }

    /**
     * 删除下载的视频
     *
     * @param downloadInfo 要删除的视频信息
     */
    public void removeDownloadMedia(AliyunDownloadMediaInfo downloadInfo) {
        VcPlayerLog.d(TAG, "call removeDownloadMedia() , vid = " + downloadInfo.getVid());
        // The item leaves the list before its own removal runs, so a stop it reports afterwards is
        // dropped by onStop.
        DownloadThreadItem addedItem = getAddItem(downloadInfo);
        if (addedItem != null) {
            downloadThreadItems.remove(addedItem);
            addedItem.removeDownloadMedia();
        }
        // Runs even when no item matched, so a saved record for an info that was never added this
        // session is still deleted.
        InfoSaveHelper.deleteInfo(downloadInfo, mSaveDir);
    }

    public void removeDownloadInfoListener(AliyunDownloadInfoListener listener) {
        if (listener != null) {
            // List.remove drops only the first occurrence of a listener added more than once.
            outListenerList.remove(listener);
        }
    }

    public void clearDownloadInfoListener() {
        outListenerList.clear();
    }

    // 获取已添加的下载视频信息
    public List<AliyunDownloadMediaInfo> getDownloadingMedias() {
        // A fresh list on each call, so adding to or clearing it leaves the manager's item list
        // unchanged.
        List<AliyunDownloadMediaInfo> mediaInfoList = new ArrayList<AliyunDownloadMediaInfo>();
        for (DownloadThreadItem info : downloadThreadItems) {
            mediaInfoList.add(info.getMediaInfo());
        }
        return mediaInfoList;
    }

    /**
     * A null config gives INVALID_PARAM with no side effects; otherwise success depends only on
     * ending up with a usable directory. A null download dir would throw from the File
     * constructor.
     */
    private AliyunErrorCode checkConfig(AliyunDownloadConfig config) {
        AliyunErrorCode result = null;

        if(config == null){
            result = AliyunErrorCode.ALIVC_ERR_INVALID_PARAM;
        }else {
            String dir = config.getDownloadDir();
            VcPlayerLog.d(TAG, "getDownloadDir = " + dir);
            File file = new File(dir);
            // 确保目录存在，如果不存在就创建文件夹
            if (!file.exists() || !file.isDirectory()) {
                // The mkdirs result is ignored; the next check decides. For example, a path that
                // already exists as a regular file stays a file and yields INVALID_SAVE_PATH.
                file.mkdirs();
            }

            if (file.exists() && file.isDirectory()) {
                //保存地址
                mSaveDir = file.getAbsolutePath();
                // 修改带有"/"结尾的目录信息
                config.setDownloadDir(mSaveDir);
                // Rebuilt on each successful check, replacing any helper tied to an earlier
                // directory.
                infoSaveHelper = new InfoSaveHelper(mSaveDir);
                VcPlayerLog.d(TAG, "setDownloadDir mSaveDir = " + mSaveDir);
                //加密文件路径
                encryptFilePath = config.getSecretImagePath();
                //如果加密文件存在，则将加密文件地址放到播放器中处理观看的时候解密
                if (isEncryptFileExits()) {
                    // Called only when the file exists; a missing file leaves any earlier setting
                    // in the player untouched.
                    TBMPlayer.setEncryptFile(config.getSecretImagePath(), mContext);
                }
                //获取最大个数
                int maxNums = config.getMaxNums();
                // Clamped because newFixedThreadPool rejects a size below one: 0 or -3 both become
                // 1.
                if (maxNums < 1) {
                    maxNums = 1;
                }
                // A config with max 3 followed by one with max 5 leaves the pool at 3 threads.
                if (fixedNumExec == null) {
                    fixedNumExec = (ThreadPoolExecutor) Executors.newFixedThreadPool(maxNums);
                }
                result = AliyunErrorCode.ALIVC_SUCCESS;
            }else{
                result = AliyunErrorCode.ALIVC_ERR_DOWNLOAD_INVALID_SAVE_PATH;
            }
        }


        return result;
    }

    public ThreadPoolExecutor getFixedNumExec() {
        return fixedNumExec;
    }

    public String getSaveDir() {
        return mSaveDir;
    }

    /**
     * True only for a non-empty path naming an existing regular file; a directory or an unset path
     * gives false.
     */
    public boolean isEncryptFileExits() {
        boolean ret = false;
        if (false == TextUtils.isEmpty(encryptFilePath)) {
            File file = new File(encryptFilePath);
            if (file.exists() && file.isFile()) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * A null source returns without any callback, so listeners hear nothing.
     */
    private void prepareDownloadItems(AliyunVidSts vidSts) {
        if (vidSts == null) {
            return;
        }

        BasePrepareDownloadItemsFlow prepareDownloadItemsFlow = BasePrepareDownloadItemsFlow.create(mContext, vidSts);
        prepareDownloadItemsInner(vidSts.getVid(), prepareDownloadItemsFlow);
    }

    private void prepareDownloadItems(AliyunPlayAuth playAuth) {
        if (playAuth == null) {
            return;
        }

        BasePrepareDownloadItemsFlow prepareDownloadItemsFlow = BasePrepareDownloadItemsFlow.create(mContext,
                playAuth);
        prepareDownloadItemsInner(playAuth.getVideoId(), prepareDownloadItemsFlow);
    }

    private void prepareDownloadItems(AliyunVidSource vidSource) {
        if (vidSource == null) {
            return;
        }

        BasePrepareDownloadItemsFlow prepareDownloadItemsFlow = BasePrepareDownloadItemsFlow.create(mContext,
                vidSource);
        prepareDownloadItemsInner(vidSource.getVid(), prepareDownloadItemsFlow);
    }

    /**
     * The result listener is attached before prepareAsync so an early result cannot be missed.
     * Success sends the end report and forwards the infos; failure builds an error info from the
     * vid and routes it through onError, which marks it Error.
     */
    private void prepareDownloadItemsInner(final String vid, BasePrepareDownloadItemsFlow prepareDownloadItemsFlow) {
        prepareDownloadItemsFlow.setOnPrepareResultListener(new OnPrepareResultListener() {
            @Override
            public void onSuccess(List<AliyunDownloadMediaInfo> aliyunDownloadMediaInfos) {
                sendPrepareSuccEndEvent(aliyunDownloadMediaInfos);
                innerDownloadListener.onPrepared(aliyunDownloadMediaInfos);
            }

            @Override
            public void onFail(int code, String msg, String requestId) {
                VcPlayerLog.d(TAG, "prepareDownloadItems onFail : " + msg);
                AliyunDownloadMediaInfo errInfo = DownloadUtils.newErrorDownloadMediaInfoByVid(vid);
                innerDownloadListener.onError(errInfo, code, msg, requestId);
            }
        });
        prepareDownloadItemsFlow.prepareAsync();

    }

    /**
     * Deduplicates qualities through map keys: infos of HD, HD and SD report two entries, in
     * HashMap order. Nothing is sent if report parameters were never built.
     */
    private void sendPrepareSuccEndEvent(List<AliyunDownloadMediaInfo> aliyunDownloadMediaInfos) {
        if (null != mReportPublicParameter) {
            HashMap<String, Integer> qualityMap = new HashMap<String, Integer>();
            for (AliyunDownloadMediaInfo info : aliyunDownloadMediaInfos) {
                qualityMap.put(info.getQuality(), Integer.valueOf(1));
            }
            ArrayList<String> qualityList = new ArrayList<String>();
            for (String key : qualityMap.keySet()) {
                qualityList.add(key);
            }
            DownLoaderEvent.sendPrepareEndEvent(qualityList, mReportPublicParameter);
        }

    }

    /**
     * 获取未下载完的内容，未设置下载目录时返回null
     */
    public List<AliyunDownloadMediaInfo> getUnfinishedDownload() {
        // Null means no configuration has succeeded yet, which callers can tell apart from an
        // empty list of unfinished downloads.
        if (infoSaveHelper != null) {
            return infoSaveHelper.getUnfinishDownloads();
        } else {
            return null;
        }
    }

    /**
     * 开启native层日志
     */
    public static void enableNativeLog(){
        // Static, so logging can be turned on for both the downloader and the player before any
        // instance exists.
        Downloader.enableLog();
        VcPlayerLog.enableLog();
    }

    /**
     * 关闭native层日志
     */
    public static void disableNativeLog(){
        // Turns off the logging that enableNativeLog turned on, for both the downloader and the
        // player.
        Downloader.disableLog();
        VcPlayerLog.disableLog();
    }

}
