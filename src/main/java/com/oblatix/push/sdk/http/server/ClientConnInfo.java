/*
 * A holder filled by ResponseParser.parseConnInfo. connect() stores both values, then uses mqtts
 * as the MQTT server URI and clientId as both the client id and a topic.
 */
package com.oblatix.push.sdk.http.server;

/**
 * 注册应答里的连接信息：clientId 和 MQTT 连接地址
 */
public class ClientConnInfo {

    private String clientId;

    private String mqtts;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getMqtts() {
        return mqtts;
    }

    public void setMqtts(String mqtts) {
        this.mqtts = mqtts;
    }
}
