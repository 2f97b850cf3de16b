/*
 * Holds one app entry as four bean properties whose accessor names keep the field underscores, so
 * the property is app_id, not appId.
 */
package com.velmevo.xyaq.school_es.model;

/**
 * An app of the home page's grid (JSON app[]), also cached per user in the DB; auth 1 = usable.
 */
public class AllApplicationModel {

    private String app_id;
    private String name;
    private String img;
    /**
     * An auth that was never set stays 0, which is not 1, so such an app counts as unusable.
     */
    private int auth;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }
}
