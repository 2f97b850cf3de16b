package com.aliyun.vodplayer.media;

import android.text.TextUtils;

import com.aliyun.vodplayer.core.requestflow.authinfo.bean.AuthPlayInfo;

/**
 * Data source for vod play
 *
 * @hide
 */
public class AliyunPlayAuth {

    /**
     * video id
     */
    private String mVid = null;

    /**
     * The player will try to play videos with the specified definition, and can choose to force the playback of videos with the specified definition.
     */
    private String mQuality = null;

    /**
     * Video playback certificate
     */
    private String mPlayAuth = null;

    /**
     * whether need force quality
     */
    private boolean mForceQuality = false;

    private String mFormat = null;

    private String mTitle = null;

    private int mSize = 0;

    private int isEncripted = 0;

    /**
     * Unlike AliyunDataSource, quality defaults to null here rather than "OD", and nothing is read
     * from the manifest.
     */
    private AliyunPlayAuth(AliyunPlayAuthBuilder aliyunPlayAuthBuilder) {
        this.mVid = aliyunPlayAuthBuilder.mVid;
        this.mQuality = aliyunPlayAuthBuilder.mQuality;
        this.mPlayAuth = aliyunPlayAuthBuilder.mPlayAuth;
        this.mForceQuality = aliyunPlayAuthBuilder.mForceQuality;
        this.mFormat = aliyunPlayAuthBuilder.mFormat;
        this.mSize = aliyunPlayAuthBuilder.mSize;
        this.isEncripted = aliyunPlayAuthBuilder.isEncripted;
        this.mTitle = aliyunPlayAuthBuilder.mTitle;
    }

    public int getIsEncripted() {
        return isEncripted;
    }

    /**
     * This changes only the built object. The builder keeps its own value.
     */
    public void setIsEncripted(int isEncripted) {
        this.isEncripted = isEncripted;
    }

    public String getTitle() {
        // A null or empty title is never returned as is. The value comes from
        // AuthPlayInfo.getTitle(this) instead.
        return TextUtils.isEmpty(mTitle) ? AuthPlayInfo.getTitle(this) : mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getVideoId() {
        return mVid;
    }

    /**
     * Get playing video definition.
     * @return The quality the user set, can be null
     */
    public String getQuality() {
        return mQuality;
    }

    /**
     * Get play key
     * @return playAuth
     */
    public String getPlayAuth() {
        return mPlayAuth;
    }

    /**
     * Indicates whether to force playback of the corresponding resolution.
     */
    public boolean isForceQuality() {
        return mForceQuality;
    }

    public String getFormat() {
        return mFormat;
    }

    public int getSize() {
        return mSize;
    }

    public static class AliyunPlayAuthBuilder {

        /**
         * video id
         */
        private String mVid = null;

        /**
         * The player will try to play videos with the specified definition, and can choose to force the playback of videos with the specified definition.
         */
        private String mQuality = null;

        /**
         * playAuth
         */
        private String mPlayAuth = null;

        private String mFormat = null;

        /**
         * whether need force quality
         */
        private boolean mForceQuality = false;

        private int mSize = 0;

        private int isEncripted = 0;

        private String mTitle = null;

        /**
         * This returns the raw title, without the fallback that the built object applies in
         * getTitle().
         */
        public int getIsEncripted() {
            return isEncripted;
        }

        public void setIsEncripted(int isEncripted) {
            this.isEncripted = isEncripted;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }

        public void setVid(String vid) {
            this.mVid = vid;
        }

        public void setQuality(String quality) {
            this.mQuality = quality;
        }

        public void setForceQuality(boolean forceQuality) {
            this.mForceQuality = forceQuality;
        }

        public void setPlayAuth(String playAuth) {
            this.mPlayAuth = playAuth;
        }

        public void setFormat(String format) {
            this.mFormat = format;
        }

        public void setSize(int size) {
            mSize = size;
        }

        /**
         * No field is validated, so vid and playAuth may still be null in the built object.
         */
        public AliyunPlayAuth build() {
            return new AliyunPlayAuth(this);
        }
    }

}
