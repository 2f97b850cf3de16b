/*
 * Public-field holder with no logic. Numbers stay 0 and strings stay null for anything not filled
 * in.
 */
package com.aliyun.vodplayer.core.requestflow.localSource.bean;

/**
 * 本地视频信息: what GetLocalInfoRequest reads from a local file.
 */
public class LocalMediaInfo {
    public String url;
    public String format;
    public int duration;
    public int width;
    public int height;
    public String title;
    public String coverPath;
}
