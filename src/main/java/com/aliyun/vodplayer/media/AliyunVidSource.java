/*
 * Holds the settings for playing one video by its vid as a mutable bean. Each of its twelve fields
 * has a plain getter and setter with no checks. String fields start null and mFourceQuality starts
 * false, and setters store whatever they are given, null included.
 */
package com.aliyun.vodplayer.media;

/**
 * vid playback authentication
 *
 * @hide
 */
public class AliyunVidSource {
    private String mVid;
    private String mAcId;
    private String mAckey;
    private String mStsToken;
    private String mDomainRegion;
    private String mAuthInfo;
    private boolean mFourceQuality;
    /**
     * Unlike AliyunVidSts, no default quality is set, so getQuality returns null until setQuality
     * is called.
     */
    private String mQuality;
    private String mDomain;
    private String mHlsUriToken;
    private String mTitle;
    private String mCoverUrl;

    public String getVid() {
        return mVid;
    }

    public void setVid(String vid) {
        this.mVid = vid;
    }

    public String getAcId() {
        return mAcId;
    }

    public void setAcId(String acId) {
        this.mAcId = acId;
    }

    /**
     * The accessors say AcKey while the field is mAckey; both name the same value.
     */
    public String getAcKey() {
        return mAckey;
    }

    public void setAcKey(String acKey) {
        this.mAckey = acKey;
    }

    public String getStsToken() {
        return mStsToken;
    }

    public void setStsToken(String stsToken) {
        this.mStsToken = stsToken;
    }

    public String getDomainRegion() {
        return mDomainRegion;
    }

    public void setDomainRegion(String domainRegion) {
        this.mDomainRegion = domainRegion;
    }

    public String getAuthInfo() {
        return mAuthInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.mAuthInfo = authInfo;
    }

    /**
     * Spelled isFourceQuality rather than isForceQuality as on the other source classes, so code
     * handling several source types must call each by its own name.
     */
    public boolean isFourceQuality() {
        return mFourceQuality;
    }

    public void setFourceQuality(boolean fourceQuality) {
        this.mFourceQuality = fourceQuality;
    }

    public String getQuality() {
        return mQuality;
    }

    public void setQuality(String quality) {
        this.mQuality = quality;
    }

    public String getDomain() {
        return mDomain;
    }

    public void setDomain(String domain) {
        this.mDomain = domain;
    }

    public String getHlsUriToken() {
        return mHlsUriToken;
    }

    public void setHlsUriToken(String hlsUriToken) {
        this.mHlsUriToken = hlsUriToken;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.mCoverUrl = coverUrl;
    }
}
