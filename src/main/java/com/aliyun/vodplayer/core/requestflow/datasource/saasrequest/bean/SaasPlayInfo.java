/*
 * Holds the playback credentials and location fields from the PlayInfo section of the reply.
 * Instances come only from getInfoFromJson, which copies six string fields by key; plain getters
 * then read them.
 */
package com.aliyun.vodplayer.core.requestflow.datasource.saasrequest.bean;

import com.aliyun.vodplayer.utils.JsonUtil;

import org.json.JSONObject;

/**
 * 播放信息实体类
 */
public class SaasPlayInfo {

    // AccessKeyId
    private String mAccessKeyId;

    // AccessKeySecret
    private String mAccessKeySecret;

    // AuthInfo
    private String mAuthInfo;

    // SecurityToken
    private String mSecurityToken;

    // Region
    private String mRegion;

    // PlayDomain
    private String mPlayDomain;

    /**
     * Private, so getInfoFromJson is the only way to build an instance.
     */
    private SaasPlayInfo() {
    }

    /**
     * 将json封装为对象
     * @param json 保存需要信息的对象
     * @return 将接口返回信息封装到对象中
     */
    public static SaasPlayInfo getInfoFromJson(JSONObject json) {
        // A null json gives null. Otherwise each field is read by its key, so an absent key leaves
        // whatever JsonUtil.getString returns for it.
        SaasPlayInfo info = null;
        if (json == null) {
            return null;
        } else {
            info = new SaasPlayInfo();
            info.mAccessKeyId = JsonUtil.getString(json, "AccessKeyId");
            info.mAccessKeySecret = JsonUtil.getString(json, "AccessKeySecret");
            info.mAuthInfo = JsonUtil.getString(json, "AuthInfo");
            info.mRegion = JsonUtil.getString(json, "Region");
            info.mPlayDomain = JsonUtil.getString(json, "PlayDomain");
            info.mSecurityToken = JsonUtil.getString(json, "SecurityToken");
        }
        return info;
    }

    /**
     * 获取AccessKeyId
     */
    public String getAccessKeyId() {
        return mAccessKeyId;
    }

    /**
     * 获取AccessKeySecret
     */
    public String getAccessKeySecret() {
        return mAccessKeySecret;
    }

    /**
     * 获取AuthInfo
     */
    public String getAuthInfo() {
        return mAuthInfo;
    }

    /**
     * 获取SecurityToken
     */
    public String getSecurityToken() {
        return mSecurityToken;
    }

    /**
     * 获取Region
     */
    public String getRegion() {
        return mRegion;
    }

    /**
     * 获取PlayDomain
     */
    public String getPlayDomain() {
        return mPlayDomain;
    }
}
