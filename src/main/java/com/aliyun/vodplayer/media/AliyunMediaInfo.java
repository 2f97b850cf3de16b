/*
 * Collects metadata about one video, namely id, title, duration, status, a post URL and the
 * available qualities with their sizes. Setters and addQuality fill it, and getters read it back.
 * Qualities and sizes share one map, so getQualities lists its keys and getSize looks one of them
 * up.
 */
package com.aliyun.vodplayer.media;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliyunMediaInfo {
    private String mVideoId = "";
    private String mTitle = "";
    /**
     * Keyed by quality name; adding the same quality twice keeps only the last size.
     */
    private Map<String, Long> mQualitySizeMaps = new HashMap<>();
    private int mDuration = 0;
    private String mStatus = "";
    private String mPostUrl = "";


    public String getTitle() {
        return mTitle;
    }

    public int getDuration() {
        return mDuration;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getVideoId() {
        return mVideoId;
    }

    /**
     * Builds a new list on each call, so callers may change it without touching the map; its order
     * follows the HashMap and is not fixed.
     */
    public List<String> getQualities() {
        List<String> qualities = new ArrayList<>();
        qualities.addAll(mQualitySizeMaps.keySet());
        return qualities;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    public void addQuality(String quality, long size) {
        mQualitySizeMaps.put(quality, size);
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public void setVideoId(String videoid) {
        this.mVideoId = videoid;
    }

    public void setPostUrl(String postUrl) {
        this.mPostUrl = postUrl;
    }

    public String getPostUrl() {
        return mPostUrl;
    }

    public long getSize(String quality) {
        // A quality never added through addQuality has an unknown size, given as 0 like the
        // sources that list theirs with size 0.
        Long size = mQualitySizeMaps.get(quality);
        return size == null ? 0 : size;
    }
}
