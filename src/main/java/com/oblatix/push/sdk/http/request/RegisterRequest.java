/*
 * Collects the registration fields through setters and exposes them only through toMap; there are
 * no getters.
 */
package com.oblatix.push.sdk.http.request;

import java.util.HashMap;
import java.util.Map;

public class RegisterRequest {

    private String appKey;

    private String token;

    private String mac;

    private String clientType;

    private String version;

    /**
     * All five keys are always present, with null for unset fields. HashMap does not keep the
     * insertion order, so the body order can differ from these put calls.
     */
    public Map toMap() {
        Map mapParam = new HashMap();
        mapParam.put("appKey", appKey);
        mapParam.put("token", token);
        mapParam.put("clientType", clientType);
        mapParam.put("mac", mac);
        mapParam.put("version", version);
        return mapParam;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
