/*
 * Combines the PlayInfo and VideoInfo sections of the reply into one object. getInfoFromJson
 * parses each section on its own, so a missing or malformed section leaves only that part null.
 * getVideoPlayInfo instead wraps two parts built elsewhere.
 */
package com.aliyun.vodplayer.core.requestflow.datasource.saasrequest.bean;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点播接口返回的VideoPlay Info
 */
public class VideoPlayInfo {
    private static final String TAG = VideoPlayInfo.class.getSimpleName();
    private VideoInfo mVideoInfo;
    private SaasPlayInfo mPlayInfo;
    /**
     * Stays an empty string when the object is built through getVideoPlayInfo or from a null json;
     * there is no getter for it here.
     */
    private String mRequestId = "";

    private VideoPlayInfo() {
    }

    public SaasPlayInfo getPlayInfo() {
        return mPlayInfo;
    }

    /**
     * 获取点播信息
     * @param playInfo saas播放信息
     * @param videoInfo saas视频信息
     */
    public static VideoPlayInfo getVideoPlayInfo(SaasPlayInfo playInfo, VideoInfo videoInfo) {
        VideoPlayInfo videoPlayInfo = new VideoPlayInfo();
        videoPlayInfo.mPlayInfo = playInfo;
        videoPlayInfo.mVideoInfo = videoInfo;
        return videoPlayInfo;
    }

    /**
     * 将json封装为对象
     * @param json 保存需要信息的对象
     * @return 将接口返回信息封装到对象中
     */
    public static VideoPlayInfo getInfoFromJson(JSONObject json) {
        VideoPlayInfo info = null;
        // Never returns null: a null json yields an object whose play info and video info are both
        // null.
        if (json == null) {
            // 当json是null时，返回一个空对象
            info = new VideoPlayInfo();
            return info;
        } else {
            info = new VideoPlayInfo();
        }

        // 解析播放信息
        try {
            // getJSONObject throws when the key is absent or is not an object; the exception is
            // only logged, so the request id and the video info are still parsed.
            JSONObject playInfo = json.getJSONObject("PlayInfo");

            // 封装播放信息
            info.mPlayInfo = SaasPlayInfo.getInfoFromJson(playInfo);
        } catch (JSONException e) {
            VcPlayerLog.d(TAG,"VideoPlayInfo .PlayInfo . exception =  " + e.getMessage());
        }
        info.mRequestId = JsonUtil.getString(json,"RequestId");

        // 解析视频信息
        try {
            JSONObject videoInfo = json.getJSONObject("VideoInfo");

            // 封装视频信息
            info.mVideoInfo = VideoInfo.getInfoFromJson(videoInfo);
        } catch (JSONException e) {
            VcPlayerLog.d(TAG,"VideoPlayInfo .VideoInfo . exception =  " + e.getMessage());
        }
        return info;
    }

    public VideoInfo getVideoInfo() {
        return mVideoInfo;
    }
}
