package com.aliyun.vodplayer.media;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alivc.player.VcPlayerLog;

/**
 * Data source for vod play
 *
 */
public class AliyunDataSource {

    /**
     * access key for video source
     */
    private String mAccessKeyId = null;

    /**
     * access key secret for video source
     */
    private String mAccessKeySecret = null;

    /**
     * video id
     */
    private String mVid = null;

    /**
     * play key
     */
    private String mPlayKey = null;

    /**
     * The player will try to play videos with the specified definition, and can choose to force the playback of videos with the selected definition.
     */
    private String mQuality;

    /**
     * whether need force quality
     */
    private boolean mForceQuality = false;

    private String mTitle = null;

    private int mSize = 0;

    private String mFormat;

    /**
     * Every builder field is copied once here, so later builder changes do not affect a source
     * that is already built.
     */
    protected AliyunDataSource(AliyunDataSourceBuilder aliyunDataSourceBuilder) {
        mAccessKeyId = aliyunDataSourceBuilder.mAccessKeyId;
        mAccessKeySecret = aliyunDataSourceBuilder.mAccessKeySecret;
        mVid = aliyunDataSourceBuilder.mVid;
        // This defaults to "OD" from the builder. It is null only if setQuality(null) was called.
        mQuality = aliyunDataSourceBuilder.mQuality;
        mPlayKey = aliyunDataSourceBuilder.mPlayKey;
        mForceQuality = aliyunDataSourceBuilder.mForceQuality;
        mFormat = aliyunDataSourceBuilder.mFormat;
        mTitle = aliyunDataSourceBuilder.mTitle;
        mSize = aliyunDataSourceBuilder.mSize;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getAccessKeyId() {
        return mAccessKeyId;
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
     * @return play key
     */
    public String getPlayKey() {
        return mPlayKey;
    }

    public boolean isForceQuality() {
        return mForceQuality;
    }

    public String getFormat() {
        return mFormat;
    }

    /**
     * Get access key secret for video
     * @return Return secret
     */
    public String getAccessKeySecret() {
        return mAccessKeySecret;
    }

    public int getSize() {
        return mSize;
    }

    public static class AliyunDataSourceBuilder {

        /**
         * application context
         */
        private Context mContext = null;
        /**
         * AccessKeyId的key定义
         */
        public static final String ACCESS_KEY_ID = "aliyun_access_key_id";

        private static final String TAG = AliyunDataSourceBuilder.class.getSimpleName();
        /**
         * access key for video source
         */
        private String mAccessKeyId = null;
        /**
         * access key secret for video source
         */
        private String mAccessKeySecret = null;
        /**
         * video id
         */
        private String mVid = null;
        /**
         * The player will try to play videos with the specified definition, and can choose to force the playback of videos with the specified definition.
         */
        private String mQuality = "OD";

        /**
         * play key
         */
        private String mPlayKey = null;

        private String mFormat;

        private int mSize = 0;

        private String mTitle = null;

        /**
         * whether need force quality
         */
        private boolean mForceQuality = false;

        public AliyunDataSourceBuilder(Context context) {
            // Only the application context is kept, so the builder never holds on to an Activity.
            // A null context throws NullPointerException here.
            mContext = context.getApplicationContext();
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }

        public void setAccessKeyId(String key) {
            this.mAccessKeyId = key;
        }

        public void setAccessKeySecret(String secret) {
            this.mAccessKeySecret = secret;
        }

        public void setVideoId(String videoId) {
            this.mVid = videoId;
        }

        public void setQuality(String quality) {
            this.mQuality = quality;
        }

        public void setForceQuality(boolean forceQuality) {
            this.mForceQuality = forceQuality;
        }

        public void setPlayKey(String playKey) {
            this.mPlayKey = playKey;
        }

        public void setFormat(String format) {
            this.mFormat = format;
        }

        public void setSize(int size) {
            mSize = size;
        }

        public AliyunDataSource build() {
            // An access key id set on the builder wins. It is read from the manifest meta-data
            // under ACCESS_KEY_ID only when it is null or empty.
            if (TextUtils.isEmpty(mAccessKeyId)) {
                try {
                    PackageManager pm = mContext.getPackageManager();
                    ApplicationInfo info = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                    // metaData is null when the application declares no meta-data. The resulting
                    // NullPointerException lands in the catch below, as does a missing key, which
                    // simply yields null.
                    mAccessKeyId = info.metaData.getString(ACCESS_KEY_ID);
                } catch (Exception e) {
                    VcPlayerLog.e(TAG, "e : " + e.getMessage());
                    // Any failure leaves the id null rather than aborting the build, so a source
                    // can still be built without an access key id.
                    mAccessKeyId = null;
                }
            }
            return new AliyunDataSource(this);
        }
    }
}
