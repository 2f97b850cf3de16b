/*
 * Receives the outcome of preparing download items: onSuccess gets the list, and onFail gets an
 * error code, a message and the request id.
 */
package com.aliyun.vodplayer.core.downloader;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;

import java.util.List;

/**
 * Result of a BasePrepareDownloadItemsFlow: the downloadable items, or the failure.
 */
public interface OnPrepareResultListener {
    void onSuccess(List<AliyunDownloadMediaInfo> aliyunDownloadMediaInfos);

    void onFail(int code, String msg, String requestId);
}
