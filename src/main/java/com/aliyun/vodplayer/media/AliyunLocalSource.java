/*
 * Holds a read-only local playback source made of a path, a cover path and a title. Callers fill a
 * mutable AliyunLocalSourceBuilder through its setters, then build() copies the three fields into
 * a new instance through the private constructor. Later changes to the builder leave sources
 * already built unchanged.
 */
package com.aliyun.vodplayer.media;

/**
 * Data source for vod play
 *
 */
public class AliyunLocalSource {

    /**
     * source path
     */
    private String mPath;

    private String mCoverPath;

    private String mTitle;

    private AliyunLocalSource(AliyunLocalSourceBuilder builder) {
        this.mPath = builder.mPath;
        this.mCoverPath = builder.mCoverPath;
        this.mTitle = builder.mTitle;
    }

    public String getSource() {
        return mPath;
    }

    public String getCoverPath() {
        return mCoverPath;
    }

    public String getTitle() {
        return mTitle;
    }

    public static class AliyunLocalSourceBuilder {

        /**
         * source path
         */
        private String mPath;

        private String mCoverPath;

        private String mTitle;

        public void setSource(String path) {
            this.mPath = path;
        }

        public void setCoverPath(String coverPath) {
            this.mCoverPath = coverPath;
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }

        /**
         * Does no checks, so any field left unset stays null in the built source.
         */
        public AliyunLocalSource build() {
            return new AliyunLocalSource(this);
        }
    }
}
