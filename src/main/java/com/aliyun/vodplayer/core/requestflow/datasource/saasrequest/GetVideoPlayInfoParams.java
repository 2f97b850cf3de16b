/*
 * Builds and signs the query parameters for the GetVideoPlayInfo call: getParams fills the fixed
 * client fields and the video id, passes that map to getPlaySign, then adds the resulting PlaySign
 * and the Action.
 */
package com.aliyun.vodplayer.core.requestflow.datasource.saasrequest;

import com.aliyun.vodplayer.utils.EncodeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 点播接口参数类
 */
public class GetVideoPlayInfoParams {

    /** 视频id */
    private String mVid;

    /** 点播key，用于进行sign */
    private String mApiKey;

    public GetVideoPlayInfoParams(String vid, String apiKey) {
        mVid = vid;
        mApiKey = apiKey;
    }

    /**
     * 获取点播接口参数
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Channel", "Android");
        params.put("ClientTS", "" + System.currentTimeMillis());
        params.put("ClientVersion", "0.0.1");
        params.put("SignVersion", "0.0.1");
        params.put("VideoId", mVid);
        // The sign covers only the five entries put so far, so PlaySign and Action are not part of
        // the signed text.
        String playSign = getPlaySign(params);
        params.put("PlaySign", playSign);
        params.put("Action", "GetVideoPlayInfo");
        return params;
    }

    private String getPlaySign(Map<String, String> params) {
        List<String> paramKeys = new ArrayList<>();
        paramKeys.addAll(params.keySet());
        // Keys are sorted in natural String order and copied into a LinkedHashMap, so toString
        // lists them in that order.
        Collections.sort(paramKeys);
        HashMap<String,String> sortedParams = new LinkedHashMap<>();
        for(String key:paramKeys){
            sortedParams.put(key,params.get(key));
        }
        // AbstractMap.toString gives text such as "{A=1, B=2}"; removing the spaces turns it into
        // "{A=1,B=2}".
        String paramsText = sortedParams.toString().replace(":", "=").replace(" ", "");
        // Line breaks are stripped from the Base64 text before the api key is appended, and the
        // MD5 of that combined string is the returned sign.
        String base64 = EncodeUtils.getBase64(paramsText).replaceAll("\n", "").replaceAll("\r", "") + mApiKey;
        String encryptSign = EncodeUtils.getMD5(base64);
        return encryptSign;
    }
}
