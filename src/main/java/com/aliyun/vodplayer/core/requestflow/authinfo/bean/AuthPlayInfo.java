/*
 * Turns an AliyunPlayAuth into parsed play credentials. getAuthPlayInfo Base64-decodes the auth
 * string, parses it as JSON and hands the object to getInfoFromJson. getInfoFromJson copies the
 * keys, region, security token, play domain, customer id and the nested VideoMeta into a new
 * instance. getTitle runs that whole chain and then reads the title from the metadata. Each static
 * entry point returns null rather than throwing when its input is null or the decoded text cannot
 * be parsed.
 */
package com.aliyun.vodplayer.core.requestflow.authinfo.bean;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.utils.EncodeUtils;
import com.aliyun.vodplayer.utils.JsonUtil;

import org.json.JSONObject;

/**
 * 点播Auth类
 */
public class AuthPlayInfo {

    private static final String TAG = "AuthPlayInfo";

    private String mAccessKeyId;
    private String mAccessKeySecret;
    private String mAuthInfo;
    private String mRegion;
    private String mSecurityToken;
    private String mPlayDomain;
    private String mCustomerId;

    private VideoMetaInfo mVideoMeta;

    /**
     * Returns null only for a null object; otherwise every field is whatever JsonUtil.getString
     * yields for its key.
     */
    public static AuthPlayInfo getInfoFromJson(JSONObject jsonObject) {
        AuthPlayInfo authPlayInfo = null;
        if (jsonObject != null) {
            authPlayInfo = new AuthPlayInfo();
            authPlayInfo.mAccessKeyId = JsonUtil.getString(jsonObject, "AccessKeyId");
            authPlayInfo.mAccessKeySecret = JsonUtil.getString(jsonObject, "AccessKeySecret");
            authPlayInfo.mAuthInfo = JsonUtil.getString(jsonObject, "AuthInfo");
            authPlayInfo.mRegion = JsonUtil.getString(jsonObject, "Region");
            authPlayInfo.mSecurityToken = JsonUtil.getString(jsonObject, "SecurityToken");
            authPlayInfo.mPlayDomain = JsonUtil.getString(jsonObject, "PlayDomain");
            authPlayInfo.mCustomerId = JsonUtil.getString(jsonObject, "CustomerId");
            authPlayInfo.mSecurityToken = JsonUtil.getString(jsonObject, "SecurityToken");

            JSONObject videoMetaJson = JsonUtil.getJSONObject(jsonObject, "VideoMeta");
            // VideoMetaInfo.getInfoFromJson never returns null, so a parsed instance always has
            // metadata; without a usable VideoMeta object its four fields stay empty strings.
            authPlayInfo.mVideoMeta = VideoMetaInfo.getInfoFromJson(videoMetaJson);
        }
        return authPlayInfo;
    }

    public String getAccessKeyId() {
        return mAccessKeyId;
    }

    public String getAccessKeySecret() {
        return mAccessKeySecret;
    }

    public String getAuthInfo() {
        return mAuthInfo;
    }

    public String getRegion() {
        return mRegion;
    }

    public String getSecurityToken() {
        return mSecurityToken;
    }

    public String getPlayDomain() {
        return mPlayDomain;
    }

    public String getCustomerId() {
        return mCustomerId;
    }

    public VideoMetaInfo getVideoMeta() {
        return mVideoMeta;
    }

    /**
     * Decodes and parses the auth again on each call rather than caching, and yields null when no
     * AuthPlayInfo could be built.
     */
    public static String getTitle(AliyunPlayAuth aliyunPlayAuth) {
        String title = null;
        AuthPlayInfo authPlayInfo = getAuthPlayInfo(aliyunPlayAuth);
        if (authPlayInfo != null) {
            VideoMetaInfo videoMetaInfo = authPlayInfo.getVideoMeta();
            if (videoMetaInfo != null) {
                title = videoMetaInfo.getTitle();
            }
        }
        return title;
    }

    /**
     * 获取AuthPlayInfo数据
     *
     * @param aliyunPlayAuth 点播Auth
     */
    public static AuthPlayInfo getAuthPlayInfo(AliyunPlayAuth aliyunPlayAuth) {
        AuthPlayInfo authPlayInfo = null;
        if (aliyunPlayAuth != null) {
            String playAuthJson = EncodeUtils.getDecodeBase64(aliyunPlayAuth.getPlayAuth());
            // Only the fact of decoding is logged, not the decoded text, which carries the access
            // key secret and token.
            VcPlayerLog.d(TAG, "playAuthJson decoded");
            try {
                JSONObject jso = new JSONObject(playAuthJson);
                authPlayInfo = getInfoFromJson(jso);
            } catch (Exception e) {
                // Any exception from JSON parsing is logged and swallowed, leaving the result
                // null.
                VcPlayerLog.e(TAG, "playAuthJson e = " + e.getMessage());
            }
        }
        return authPlayInfo;
    }
}
