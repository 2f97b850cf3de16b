/*
 * Holds download settings: the target directory, an image path and the maximum number of
 * downloads.
 */
package com.aliyun.vodplayer.downloader;

/**
 * 下载的一些配置信息：设置缓存文件路径{@link #setDownloadDir(String)}，磁盘缓冲最大数目{@link #setMaxNums(int)}
 */
public class AliyunDownloadConfig {
    private String mDownloadDir;//下载文件路径
    private String mImagePath;//缓存的图片地址
    private int mMaxNums = 1;//设置下载最大数量，用户设置，默认1

    /**
     * 设置缓存文件的路径
     *
     * @param downloadDir 下载保存路径
     */
    public void setDownloadDir(String downloadDir) {
        // Null becomes an empty string, although the directory stays null until this setter is
        // first called.
        mDownloadDir = downloadDir == null ? "" : downloadDir;
    }

    /**
     * 设置可以下载的最大数目，小于1时按1处理.
     *
     * @param maxNums 用户设置
     */
    public void setMaxNums(int maxNums) {
        // Clamps the value to at least 1: for example, 0 or -3 give 1, while 5 stays 5.
        mMaxNums = maxNums < 1 ? 1 : maxNums;
    }

    public String getDownloadDir() {
        return mDownloadDir;
    }

    public int getMaxNums() {
        return mMaxNums;
    }

    public void setSecretImagePath(String path) {
        // Stored as given, with no null handling, unlike setDownloadDir.
        this.mImagePath = path;
    }

    public String getSecretImagePath() {
        return mImagePath;
    }
}
