/*
 * Holds the inputs of a VOD GetPlayInfo call and turns them into query parameters. getParams
 * builds a new HashMap on each call and puts every key unconditionally, so null inputs are passed
 * on as null values. Channel is fixed to "Android", and PlayerVersion comes from
 * AliyunVodPlayer.getSDKVersion(). Unlike GetMediaInfoParams, PlayDomain is always sent.
 */
package com.aliyun.vodplayer.core.requestflow.mtsrequest;

import com.aliyun.vodplayer.media.AliyunVodPlayer;

import java.util.HashMap;
import java.util.Map;

public class GetPlayInfoParams {
    private String mMediaId;             //视频id         必选
    private String mAuthInfo;            //视频凭证        必选
    private String mSecurityToken;       //安全令牌        必选
    private String mPlayDomain;          //播放加速域名      必选
    private String mEncryptRand;        //加密串          可选

    public GetPlayInfoParams(String mediaId, String authInfo, String securityToken,
                              String playDomain, String encryptRand) {

        this.mMediaId = mediaId;
        this.mAuthInfo = authInfo;
        this.mSecurityToken = securityToken;
        this.mPlayDomain = playDomain;
        this.mEncryptRand = encryptRand;
    }

    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Action", "GetPlayInfo");
        params.put("AuthInfo", mAuthInfo);
        params.put("AuthTimeout", "7200");
        params.put("Channel", "Android");
        params.put("Formats", "mp4|m3u8|flv");
        params.put("PlayDomain", mPlayDomain);
        // Sends the player SDK's own version string with every request.
        params.put("PlayerVersion", AliyunVodPlayer.getSDKVersion());
        params.put("Rand", mEncryptRand);
        params.put("SecurityToken", mSecurityToken);
        // The value is stored as mMediaId but sent under the key VideoId.
        params.put("VideoId", mMediaId);

        return params;
    }


}
