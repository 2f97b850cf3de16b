/*
 * Models the media-list response of a playback-info request. getInfoFromJson is the only way to
 * build an instance: it takes the request id and then parses the nested VideoBase and PlayInfoList
 * objects, each in its own try block. The client rand is not read from JSON and has to be set
 * afterwards through setClientRand.
 */
package com.aliyun.vodplayer.core.requestflow.mtsrequest.bean;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaListInfo {
    private static final String TAG = MediaListInfo.class.getSimpleName();
    private String mRequestId;
    private VideoBase mVideoBase;

    private PlayInfoList mPlayInfoList;
    private String mClientRand;

    /**
     * The value is kept only for getClientRand; nothing in this class reads it.
     */
    public void setClientRand(String clientRand) {
        this.mClientRand = clientRand;
    }

    private MediaListInfo() {
    }


    /**
     * Returns null only when json is null; for any other input it returns an object, even if both
     * nested parts fail to parse.
     */
    public static MediaListInfo getInfoFromJson(JSONObject json) {
        MediaListInfo mediaListInfo = null;
        if (json != null) {
            mediaListInfo = new MediaListInfo();
            mediaListInfo.mRequestId = JsonUtil.getString(json, "RequestId");
            // Each nested part has its own try block, so a missing or non-object "VideoBase"
            // leaves mVideoBase null but still lets "PlayInfoList" be parsed.
            try {
                mediaListInfo.mVideoBase = VideoBase.getInfoFromJson(json.getJSONObject("VideoBase"));
            } catch (JSONException e) {
                VcPlayerLog.d(TAG, e.getMessage());
            }
            // When "PlayInfoList" is absent, getPlayInfoList returns null, so callers must check
            // it before reading streams.
            try {
                mediaListInfo.mPlayInfoList = PlayInfoList.getInfoFromJson(json.getJSONObject("PlayInfoList"));
                VcPlayerLog.d(TAG, "0824 info.mPlayInfoList = " + mediaListInfo.mPlayInfoList);
            } catch (JSONException e) {
                VcPlayerLog.d(TAG, e.getMessage());
            }
        }
        return mediaListInfo;
    }


    public PlayInfoList getPlayInfoList() {
        return mPlayInfoList;
    }

    public String getClientRand() {
        return mClientRand;
    }

    public VideoBase getVideoBase() {
        return mVideoBase;
    }
}
