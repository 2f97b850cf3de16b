/*
 * Reads JSON replies. A status of 200 means success. Connection info is built only when "data"
 * holds both a non-empty clientId and a non-empty mqtts.
 */
package com.oblatix.push.sdk.http;

import android.text.TextUtils;

import com.oblatix.push.sdk.http.server.ClientConnInfo;

import org.json.JSONObject;

/**
 * 响应解析
 *
 */
public class ResponseParser {

    /**
     * 判断是否请求成功
     *
     * @param response
     * @return
     */

    public static boolean isSuccess(JSONObject response) {

        // A null reply or a missing status gives false, since optInt defaults to 0.
        return response != null && response.optInt("status") == 200;

    }

    /**
     * 解析链接信息
     *
     * @param response
     * @return
     */
    public static ClientConnInfo parseConnInfo(JSONObject response) {

        // The response must be non-null. A missing key gives "" from optString, so a missing data
        // object or either empty field makes this return null.
        ClientConnInfo connInfo = null;
        JSONObject data = response.optJSONObject("data");
        String clientId = null;
        String mqtts = null;
        if (data != null) {
            clientId = data.optString("clientId");
            mqtts = data.optString("mqtts");
        }
        if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(mqtts)) {
            connInfo = new ClientConnInfo();
            connInfo.setClientId(clientId);
            connInfo.setMqtts(mqtts);
        }
        return connInfo;
    }

}
