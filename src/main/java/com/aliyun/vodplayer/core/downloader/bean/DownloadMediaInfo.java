/*
 * Plain holder that pairs the downloader's parameters (URL, key, download type, encryption type
 * and circle count) with the AliyunDownloadMediaInfo that callers see. It has no logic, and every
 * field stays null or zero until set.
 */
package com.aliyun.vodplayer.core.downloader.bean;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;

/**
 * One item to download: the URL and key the downloader needs, with the item shown to callers.
 */
public class DownloadMediaInfo {
    private int mCircleCount;
    private String mKey;
    private String mDownloadUrl;
    /**
     * Held by reference, so changes made through this object are seen by every holder of the same
     * instance.
     */
    private AliyunDownloadMediaInfo mOutMediaInfo;
    private String mDownloadType;
    /**
     * Zero unless set; the explicit initializer matches Java's default.
     */
    private int mEncryptionType = 0;

    public int getCircleCount() { return mCircleCount; }

    public void setCircleCount(int circleCount) { mCircleCount = circleCount; }

    public String getKey() { return mKey; }

    public void setKey(String key) { mKey = key; }

    public String getDownloadUrl() { return mDownloadUrl; }

    public void setDownloadUrl(String downloadUrl) { mDownloadUrl = downloadUrl; }

    public AliyunDownloadMediaInfo getOutMediaInfo() { return mOutMediaInfo; }

    public void setOutMediaInfo(AliyunDownloadMediaInfo outMediaInfo) { mOutMediaInfo = outMediaInfo; }

    /** "Encryption" or "Normal". */
    public String getDownloadType() { return mDownloadType; }

    public void setDownloadType(String downloadType) { mDownloadType = downloadType; }

    public int getEncryptionType() { return mEncryptionType; }

    public void setEncryptionType(int encryptionType) { mEncryptionType = encryptionType; }
}
