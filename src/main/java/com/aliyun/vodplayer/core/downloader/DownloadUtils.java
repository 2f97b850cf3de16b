/*
 * Static helpers that derive download file paths and low-storage warnings from the save directory
 * held by AliyunDownloadManager. They also build a placeholder media info in Error state and
 * restore an item's fields from the cache kept in that directory. Every helper resolves the
 * directory anew through getSaveDir.
 */
package com.aliyun.vodplayer.core.downloader;

import android.content.Context;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.utils.StorageUtil;

public class DownloadUtils {
    private static final String TAG = DownloadUtils.class.getSimpleName();


    public static String createSavePath(AliyunDownloadMediaInfo mediaInfo, Context context) {
        String saveDir = getSaveDir(context);
        // For save dir d, vid v1, quality HD and format m3u8 this yields d/v1_HD_m3u8.mp4. The
        // .mp4 suffix is added whatever the format, so one vid, quality and format always share
        // one path.
        String savePath = saveDir + "/" + mediaInfo.getVid() + "_"
                + mediaInfo.getQuality() + "_" + mediaInfo.getFormat() + ".mp4";
        return savePath;
    }

    public static boolean isStorageAlarm(Context context, DownloadThreadItem downloadThreadItem){
        //下载保存是否有存储空间取决于 存储空间大小 - 此时视频剩余大小
        boolean isAlarm = false;
        long availKb;
        String saveDir = getSaveDir(context);
        // Free space is read from external or internal storage, depending on where the save
        // directory lies.
        if (StorageUtil.isExternalMemoryPath(saveDir)){
            availKb = StorageUtil.getAvailableExternalMemorySize();
        }else {
            availKb = StorageUtil.getAvailableInternalMemorySize();
        }

        // A non-positive reading yields no alarm.
        if (availKb > 0) {
            // 接下来检查当前选完清晰度下需要的空间大小是多少K？
            int progress = downloadThreadItem.getProgress();
            long size = downloadThreadItem.getSize();
            //0 - 100
            long need = size * (100 - progress) / (1024 * 100);
            //剩余空间还是否大于最小存储空间                    availKb - need = 剩余空间
            if (availKb - need <= StorageUtil.MINIST_STORAGE_SIZE) {
                //空间不足
                isAlarm = true;
            }
        }
        return isAlarm;
    }

    public static boolean isStorageAlarm(Context context){
        //可用存储空间是否低于最小存储空间
        long availKb;
        String saveDir = getSaveDir(context);
        if (StorageUtil.isExternalMemoryPath(saveDir)) {
            availKb = StorageUtil.getAvailableExternalMemorySize();
        } else {
            availKb = StorageUtil.getAvailableInternalMemorySize();
        }
        // Unlike the per-item check, this compares free space alone against MIN_STORAGE_SIZE, and
        // it also reports no alarm for a non-positive reading.
        return availKb > 0 && availKb < StorageUtil.MIN_STORAGE_SIZE;
    }
    
    public static AliyunDownloadMediaInfo newErrorDownloadMediaInfoByVid(String vid) {
        // Builds a placeholder in Error state with zero progress and no save path, carrying only
        // the vid.
        AliyunDownloadMediaInfo errorInfo = new AliyunDownloadMediaInfo();
        errorInfo.setStatus(AliyunDownloadMediaInfo.Status.Error);
        errorInfo.setProgress(0);
        errorInfo.setSavePath(null);
        errorInfo.setVid(vid);
        VcPlayerLog.d(TAG, "newErrorDownloadMediaInfoByVid ..title = " + errorInfo.getTitle());
        return errorInfo;
    }
    public static String getSaveDir(Context context) {
        AliyunDownloadManager downloadManager = AliyunDownloadManager.getInstance(context);
        return downloadManager.getSaveDir();
    }
    public static void fillDownloadInfoFromCache(AliyunDownloadMediaInfo outMediaInfo, Context context) {
        // A new helper bound to the current save dir is created for each call.
        InfoSaveHelper infoSaveHelper = new InfoSaveHelper(getSaveDir(context));
        infoSaveHelper.fillDownloadInfoFromCache(outMediaInfo);
    }
    

}
