/*
 * Holds the basic video description, read either from the VideoInfo section of the reply or from a
 * local vid source. Both factories fill the same five fields, and getters expose them.
 */
package com.aliyun.vodplayer.core.requestflow.datasource.saasrequest.bean;

import com.aliyun.vodplayer.media.AliyunVidSource;
import com.aliyun.vodplayer.utils.JsonUtil;

import org.json.JSONObject;

/**
 * 视频信息实体类
 */
public class VideoInfo {

    // CustomerId
    private String mCustomerId = "";

    // VideoId
    private String mVideoId = "";

    // Status
    private String mStatus = "";

    // Title
    private String mTitle = "";

    // CoverURL
    private String mCoverURL = "";

    /**
     * Private, so the two static factories are the only ways to build an instance.
     */
    private VideoInfo() {

    }

    /**
     * 将json封装为对象
     * @param json 保存需要信息的对象
     * @return 将接口返回信息封装到对象中
     */
    public static VideoInfo getInfoFromJson(JSONObject json) {
        // A null json gives null. Each field starts as an empty string but is overwritten with
        // whatever JsonUtil.getString returns for its key.
        VideoInfo info = null;
        if (json == null) {
            return null;
        } else {
            info = new VideoInfo();
            info.mCustomerId = JsonUtil.getString(json, "CustomerId");
            info.mVideoId = JsonUtil.getString(json, "VideoId");
            info.mTitle = JsonUtil.getString(json, "Title");
            info.mStatus = JsonUtil.getString(json, "Status");
            info.mCoverURL = JsonUtil.getString(json, "CoverURL");
        }
        return info;
    }

    /**
     * 将vid播放源封装为对象
     * @param json 保存需要信息的播放源
     * @return 将播放源信息封装到对象中
     */
    public static VideoInfo getInfoFromVidSource(AliyunVidSource vidSource) {
        // A null source gives null. A vid source has no customer id or status, so these are set to
        // an empty string and "Normal"; the other three fields come from the source's getters.
        VideoInfo info = null;
        if (vidSource == null) {
            return null;
        } else {
            info = new VideoInfo();
            info.mCustomerId = "";
            info.mVideoId = vidSource.getVid();
            info.mTitle = vidSource.getTitle();
            info.mStatus = "Normal";
            info.mCoverURL = vidSource.getCoverUrl();
        }
        return info;
    }

    /**
     * 获取videoId
     */
    public String getVideoId() {
        return mVideoId;
    }

    /**
     * 获取title
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * 获取status
     */
    public String getStatus() {
        return mStatus;
    }

    /**
     * 获取customerId
     */
    public String getCustomerId() {
        return mCustomerId;
    }

    /**
     * 获取coverUrl
     */
    public String getCoverURL() {
        return mCoverURL;
    }
}
