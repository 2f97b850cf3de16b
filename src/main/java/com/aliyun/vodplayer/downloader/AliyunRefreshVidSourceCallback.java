/*
 * Single-method callback that the caller implements. Its arguments name the exact vid, quality,
 * format, title and encryption the fresh vid source is for.
 */
package com.aliyun.vodplayer.downloader;

import com.aliyun.vodplayer.media.AliyunVidSource;

/**
 * Called on the download thread before each download starts: returns a fresh AliyunVidSource for the
 * item (null fails the download).
 */
public interface AliyunRefreshVidSourceCallback {
    AliyunVidSource refreshVidSource(String vid, String quality, String format, String title, boolean encript);
}
