/*
 * Defines a fixed table of download errors, each pairing a numeric code from 100 to 109 with a
 * string resource id. getDownloadError maps a raw code to its shared instance, and getMsg turns
 * the resource into text.
 */
package com.aliyun.vodplayer.core.downloader;

import android.content.Context;

import com.aliyun.vodplayer.media.R;

public class DownloadError {
    public static final DownloadError DOWNLOAD_ERROR_STOPPED = new DownloadError(100, R.string.download_error_stopped);//暂停
    public static final DownloadError DOWNLOAD_ERROR_UNKNOW = new DownloadError(101, R.string.download_error_unkown);//未知错误
    public static final DownloadError DOWNLOAD_ERROR_SOURCE_OPEN_FAIL = new DownloadError(102, R.string.download_error_source_open_fail);//url source fail
    public static final DownloadError DOWNLOAD_ERROR_DEST_OPEN_FAIL = new DownloadError(103, R.string.download_error_dest_open_fail);//本地存储open error
    public static final DownloadError DOWNLOAD_ERROR_DISK_FULL = new DownloadError(104, R.string.download_error_disk_full);//磁盘满
    public static final DownloadError DOWNLOAD_ERROR_URLSIZE = new DownloadError(105, R.string.download_error_url_size);//urlSize错误
    public static final DownloadError DOWNLOAD_ERROR_CURLINIT = new DownloadError(106, R.string.download_error_curl_init);//curl 初始化错误
    public static final DownloadError DOWNLOAD_ERROR_CURLDOWNLOAD = new DownloadError(107, R.string.download_error_curl_download);//curl download 错误
    public static final DownloadError DOWNLOAD_ERROR_CURLOPT = new DownloadError(108, R.string.download_error_curl_opt);//curl开启设置参数错误
    public static final DownloadError DOWNLOAD_ERROR_INVALID_SECRET_IMAGE = new DownloadError(109, R.string.download_error_invalid_secret_image);//无效的加密图片

    private int code;

    private int msgId;

    /**
     * Package-private, so code outside this package cannot create new instances and only ever
     * receives these shared constants, which can therefore be compared by reference.
     */
    DownloadError(int code, int msgId) {
        this.code = code;
        this.msgId = msgId;
    }

    public int getCode() {
        return code;
    }

    /**
     * The string is looked up on each call through the given Context's resources, not cached; a
     * null context returns null instead of throwing.
     */
    public String getMsg(Context context) {
        if (context == null) return null;
        return context.getResources().getString(msgId);
    }

    /**
     * Any code outside 100 to 109, for example 0 or 200, falls back to DOWNLOAD_ERROR_UNKNOW, so
     * the result is never null.
     */
    public static DownloadError getDownloadError(int errorCode) {
        switch (errorCode) {
            case 100:
                return DOWNLOAD_ERROR_STOPPED;
            case 101:
                return DOWNLOAD_ERROR_UNKNOW;
            case 102:
                return DOWNLOAD_ERROR_SOURCE_OPEN_FAIL;
            case 103:
                return DOWNLOAD_ERROR_DEST_OPEN_FAIL;
            case 104:
                return DOWNLOAD_ERROR_DISK_FULL;
            case 105:
                return DOWNLOAD_ERROR_URLSIZE;
            case 106:
                return DOWNLOAD_ERROR_CURLINIT;
            case 107:
                return DOWNLOAD_ERROR_CURLDOWNLOAD;
            case 108:
                return DOWNLOAD_ERROR_CURLOPT;
            case 109:
                return DOWNLOAD_ERROR_INVALID_SECRET_IMAGE;
            default:
                return DOWNLOAD_ERROR_UNKNOW;
        }
    }
}
