/*
 * Mutable bean with no logic. InfoSaveHelper matches records by vid, quality, format and the
 * encrypted int. Progress, download index, save path and status carry the state of the download.
 */
package com.aliyun.vodplayer.downloader;

/**
 * 下载项信息: one downloadable quality/format of a video and the state of its download.
 */
public class AliyunDownloadMediaInfo {

    /**
     * InfoSaveHelper saves status names as text, so a renamed constant makes old records load as
     * Idle. Wait and Start never survive a reload, because they are read back as Stop.
     */
    public enum Status {
        Idle, Prepare, Wait, Start, Stop, Complete, Error
    }

    private String mVid;
    private String mQuality;
    private String mFormat;
    private String mTitle;
    private String mCoverUrl;
    private String mSavePath;
    private int mProgress;
    private long mSize;
    private int mDuration;
    private int mDownloadIndex;
    /**
     * An int rather than a boolean, and InfoSaveHelper compares it as a number when matching
     * records.
     */
    private int mEncripted;
    /**
     * Starts as Idle. setStatus accepts null, which InfoSaveHelper saves as Idle.
     */
    private Status mStatus = Status.Idle;

    public String getVid() { return mVid; }

    public void setVid(String vid) { mVid = vid; }

    public String getQuality() { return mQuality; }

    public void setQuality(String quality) { mQuality = quality; }

    public String getFormat() { return mFormat; }

    public void setFormat(String format) { mFormat = format; }

    public String getTitle() { return mTitle; }

    public void setTitle(String title) { mTitle = title; }

    public String getCoverUrl() { return mCoverUrl; }

    public void setCoverUrl(String coverUrl) { mCoverUrl = coverUrl; }

    public String getSavePath() { return mSavePath; }

    public void setSavePath(String savePath) { mSavePath = savePath; }

    /** 0-100. */
    public int getProgress() { return mProgress; }

    public void setProgress(int progress) { mProgress = progress; }

    public long getSize() { return mSize; }

    public void setSize(long size) { mSize = size; }

    public int getDuration() { return mDuration; }

    public void setDuration(int duration) { mDuration = duration; }

    /** m3u8 segment reached. */
    public int getDownloadIndex() { return mDownloadIndex; }

    public void setDownloadIndex(int downloadIndex) { mDownloadIndex = downloadIndex; }

    /** 1 when the stream is encrypted. */
    public int isEncripted() { return mEncripted; }

    public void setEncripted(int encripted) { mEncripted = encripted; }

    public Status getStatus() { return mStatus; }

    public void setStatus(Status status) { mStatus = status; }
}
