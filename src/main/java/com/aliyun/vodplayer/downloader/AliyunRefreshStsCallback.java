/*
 * Single-method callback that the caller implements. Its arguments name the exact vid, quality,
 * format, title and encryption the fresh STS values are for.
 */
package com.aliyun.vodplayer.downloader;

import com.aliyun.vodplayer.media.AliyunVidSts;

/**
 * Called on the download thread before each download starts: returns a fresh AliyunVidSts for the
 * item (null fails the download).
 */
public interface AliyunRefreshStsCallback {
    AliyunVidSts refreshSts(String vid, String quality, String format, String title, boolean encript);
}
