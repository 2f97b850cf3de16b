/*
 * Holds an access key id, a secret, a security token, a title, a video id and quality settings for
 * one video as a mutable bean. Each field has a plain getter and setter with no checks.
 */
package com.aliyun.vodplayer.media;

/**
 * Video playback authentication
 * @hide
 */
public class AliyunVidSts {
    private String acId;
    private String akSceret;
    private String securityToken;
    private String title;

    /**
     * Starts false, so quality is not forced unless setForceQuality(true) is called.
     */
    private boolean forceQuality = false;
    /**
     * Defaults to "OD", the same default AliyunDataSourceBuilder uses, so getQuality returns null
     * only after setQuality(null).
     */
    private String quality = "OD";

    private String videoId;

    public boolean isForceQuality() {
        return forceQuality;
    }

    public void setForceQuality(boolean forceQuality) {
        this.forceQuality = forceQuality;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    /**
     * The accessors are named Vid while the field is videoId.
     */
    public String getVid() {
        return videoId;
    }

    public void setVid(String vid) {
        this.videoId = vid;
    }

    public String getAcId() {
        return acId;
    }

    public void setAcId(String acId) {
        this.acId = acId;
    }

    public String getAkSceret() {
        return akSceret;
    }

    public void setAkSceret(String akSceret) {
        this.akSceret = akSceret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
