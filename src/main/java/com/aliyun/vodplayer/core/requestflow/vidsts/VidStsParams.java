/*
 * Builds the action-specific query parameters for the play auth call, which GetPlayAuthRequest
 * merges with the public parameters into the request URL.
 */
package com.aliyun.vodplayer.core.requestflow.vidsts;

import java.util.HashMap;
import java.util.Map;

/**
 * VidSts 请求参数
 */
public class VidStsParams {
    private String mMediaId;
    private String mToken;

    /**
     * 构造函数
     *
     * @param vid   视频id
     * @param token token
     */
    public VidStsParams(String vid, String token) {
        mMediaId = vid;
        mToken = token;
    }

    /**
     * 取所有参数
     *
     * @return 所有的参数
     */
    public Map<String, String> getParams() {

        // A new map is built on each call, so callers may change it freely; the timeout value is
        // fixed here and is not taken from the constructor.
        Map<String, String> params = new HashMap<String, String>();

        params.put("Action","GetVideoPlayAuth");
        params.put("VideoId", mMediaId);
        params.put("SecurityToken", mToken);
        params.put("AuthInfoTimeout", "7200");

        return params;
    }

}
