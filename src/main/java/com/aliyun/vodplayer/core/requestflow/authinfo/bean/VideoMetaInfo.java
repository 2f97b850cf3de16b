/*
 * Holds the status, video id, title and cover address of a video, read from a metadata JSON object
 * and used as the nested VideoMeta of the auth data.
 */
package com.aliyun.vodplayer.core.requestflow.authinfo.bean;

import com.aliyun.vodplayer.utils.JsonUtil;

import org.json.JSONObject;

/**
 * 点播Meta类
 */
public class VideoMetaInfo {

    //视频状态
    private String mStatus = "";
    //视频Id
    private String mVideoId = "";
    //视频标题
    private String mTitle = "";
    //视频封面地址
    private String mCoverURL = "";

    /**
     * Always returns an instance: for a null object all four fields keep their empty-string
     * defaults instead of being null.
     */
    public static VideoMetaInfo getInfoFromJson(JSONObject jsonObject) {
        VideoMetaInfo videoMetaInfo = new VideoMetaInfo();
        if (jsonObject != null) {
            videoMetaInfo.mStatus = JsonUtil.getString(jsonObject, "Status");
            videoMetaInfo.mVideoId = JsonUtil.getString(jsonObject, "VideoId");
            videoMetaInfo.mTitle = JsonUtil.getString(jsonObject, "Title");
            videoMetaInfo.mCoverURL = JsonUtil.getString(jsonObject, "CoverURL");
        }
        return videoMetaInfo;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public String getCoverURL() {
        return mCoverURL;
    }
}
