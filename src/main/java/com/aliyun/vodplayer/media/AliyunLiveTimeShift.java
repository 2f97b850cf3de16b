/*
 * Immutable value object. The builder collects fields through setters and build() copies them, so
 * later builder changes do not reach an instance that is already built.
 */
package com.aliyun.vodplayer.media;

/**
 * Data source for live time-shift play: the live stream url, with its format, cover and title.
 */
public class AliyunLiveTimeShift {
    private String mUrl;
    private String mFormat;
    private String mCoverPath;
    private String mTitle;

    /**
     * Instances come only from AliyunLiveTimeShiftBuilder.build(), as with AliyunLocalSource.
     */
    private AliyunLiveTimeShift(AliyunLiveTimeShiftBuilder builder) {
        this.mUrl = builder.mUrl;
        this.mFormat = builder.mFormat;
        this.mCoverPath = builder.mCoverPath;
        this.mTitle = builder.mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getFormat() {
        return mFormat;
    }

    public String getCoverPath() {
        return mCoverPath;
    }

    public String getTitle() {
        return mTitle;
    }

    public static class AliyunLiveTimeShiftBuilder {
        private String mUrl;
        /**
         * m3u8 unless setFormat is called; passing null stores null.
         */
        private String mFormat = "m3u8";
        private String mCoverPath;
        private String mTitle;

        /**
         * The setters return void, so calls cannot be chained. The url has no default and stays
         * null unless set.
         */
        public void setUrl(String url) {
            this.mUrl = url;
        }

        public void setFormat(String format) {
            this.mFormat = format;
        }

        public void setCoverPath(String coverPath) {
            this.mCoverPath = coverPath;
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }

        /**
         * No checks run: an empty builder gives an instance with null url, cover and title and
         * format m3u8. Each call makes a new instance.
         */
        public AliyunLiveTimeShift build() {
            return new AliyunLiveTimeShift(this);
        }
    }
}
