/*
 * Single-method callback that the caller implements. Its arguments name the exact vid, quality,
 * format, title and encryption the fresh play auth is for.
 */
package com.aliyun.vodplayer.downloader;

import com.aliyun.vodplayer.media.AliyunPlayAuth;

/**
 * Called on the download thread before each download starts: returns a fresh AliyunPlayAuth for the
 * item (null fails the download).
 */
public interface AliyunRefreshPlayAuthCallback {
    AliyunPlayAuth refreshPlayAuth(String vid, String quality, String format, String title, boolean encript);
}
