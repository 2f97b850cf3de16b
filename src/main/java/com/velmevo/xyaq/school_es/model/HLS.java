/*
 * Serializable pair of text properties, hls and channelName. channelName is camel case while most
 * models here use underscores, so its input key must match exactly.
 */
package com.velmevo.xyaq.school_es.model;

import java.io.Serializable;

/**
 * A live channel of an emergency plan: its HLS address and name.
 */
public class HLS implements Serializable {

    private String hls;
    private String channelName;

    public String getHls() {
        return hls;
    }

    public void setHls(String hls) {
        this.hls = hls;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
