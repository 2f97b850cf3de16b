/*
 * Carries the version check's answer: a display version, a numeric code, the download URL, the
 * force flag and the tips text. Being Serializable, it can be put into an Intent extra or a Bundle
 * whole.
 */
package com.velmevo.xyaq.school_es.model;

import java.io.Serializable;

/**
 * A published version of the app as the version check gives it.
 */
public class VersionModel implements Serializable {

    private String version;
    /**
     * Unlike the text field version, this is an int and reads 0 when the reply omits it.
     */
    private int versionCode;
    private String upgrade_url;
    /** 1 = the update is forced, 2 = it may be skipped. */
    private int is_force;
    private String tips;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getUpgrade_url() {
        return upgrade_url;
    }

    public void setUpgrade_url(String upgrade_url) {
        this.upgrade_url = upgrade_url;
    }

    public int getIs_force() {
        return is_force;
    }

    public void setIs_force(int is_force) {
        this.is_force = is_force;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
