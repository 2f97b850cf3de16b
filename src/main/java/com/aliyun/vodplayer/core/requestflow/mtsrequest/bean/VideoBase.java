/*
 * Holds descriptive metadata for one video: its id, title, cover URL, status, media type, creation
 * time and duration. getInfoFromJson reads each value by a single capitalized key and returns null
 * for null input, and the getters expose the values unchanged.
 */
package com.aliyun.vodplayer.core.requestflow.mtsrequest.bean;

import com.aliyun.vodplayer.utils.JsonUtil;

import org.json.JSONObject;

public class VideoBase {

    private String mCreationTime;
    private String mCoverURL;
    private String mStatus;
    private String mMediaType;
    private String mVideoId;
    /**
     * Declared float but filled from JsonUtil.getInt, so it always holds a whole number, e.g. 37
     * rather than 37.5.
     */
    private float mDuration;
    private String mTitle;

    /**
     * No exception handling is needed here, because every read goes through JsonUtil. The object
     * is returned even when individual keys are absent.
     */
    public static VideoBase getInfoFromJson(JSONObject jsonObject) {
        VideoBase videoBase = null;
        if (jsonObject != null) {
            videoBase = new VideoBase();
            videoBase.mCreationTime = JsonUtil.getString(jsonObject, "CreationTime");
            videoBase.mCoverURL = JsonUtil.getString(jsonObject, "CoverURL");
            videoBase.mStatus = JsonUtil.getString(jsonObject, "Status");
            videoBase.mMediaType = JsonUtil.getString(jsonObject, "MediaType");
            videoBase.mVideoId = JsonUtil.getString(jsonObject, "VideoId");
            videoBase.mDuration = JsonUtil.getInt(jsonObject, "Duration");
            videoBase.mTitle = JsonUtil.getString(jsonObject, "Title");
        }

        return videoBase;
    }

    public String getCreationTime() {
        return mCreationTime;
    }

    public String getCoverURL() {
        return mCoverURL;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getMediaType() {
        return mMediaType;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public float getDuration() {
        return mDuration;
    }

    public String getTitle() {
        return mTitle;
    }
}
