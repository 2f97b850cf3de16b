/*
 * Holds the inputs of an MTS PlayInfo call and turns them into query parameters. getParams builds
 * a new HashMap on each call, with Action, Formats and AuthTimeout always set to fixed values. The
 * id, auth info, rand and security token are put in even when null, while PlayDomain and
 * HlsUriToken are added only when non-empty.
 */
package com.aliyun.vodplayer.core.requestflow.mtsrequest;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取视频信息的request参数
 */
public class GetMediaInfoParams {
    private String mMediaId;             //视频id          必选
    private String mAuthInfo;            //视频凭证        必选
    private String mSecurityToken;       //安全令牌        必选
    private String mPlayDomain;          //播放加速域名    可选
    private String mEncryptRand;        //加密串          可选
    /**
     * Optional, like the play domain; getParams leaves the key out when this is null or "".
     */
    private String  mHlsUriToken;


    public GetMediaInfoParams(String mtsVid, String authInfo, String securityToken,
                              String playDomain, String encryptRand, String hlsUriToken) {

        this.mMediaId = mtsVid;
        this.mAuthInfo = authInfo;
        this.mSecurityToken = securityToken;
        this.mPlayDomain = playDomain;
        this.mEncryptRand = encryptRand;
        this.mHlsUriToken=hlsUriToken;
    }

    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Action", "PlayInfo");
        params.put("MediaId", mMediaId);
        // The pipe-separated list asks for all three container formats at once.
        params.put("Formats", "mp4|m3u8|flv");
        params.put("AuthInfo", mAuthInfo);
        params.put("AuthTimeout", "7200");
        params.put("Rand", mEncryptRand);
        params.put("SecurityToken", mSecurityToken);
        //可选参数
        if (!TextUtils.isEmpty(mPlayDomain))
            params.put("PlayDomain", mPlayDomain);
        // An empty token adds no key at all, which is different from the required fields that are
        // sent even when null.
        if (!TextUtils.isEmpty(mHlsUriToken))
            params.put("HlsUriToken",mHlsUriToken);
        return params;
    }


}
