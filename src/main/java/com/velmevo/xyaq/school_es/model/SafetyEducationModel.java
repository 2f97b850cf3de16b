/*
 * Serializable news bean of six text properties. Every field is a String, so the whole object can
 * go into a Bundle as is.
 */
package com.velmevo.xyaq.school_es.model;

import java.io.Serializable;

/**
 * A news item of the home page (JSON news_list[]); passed to the detail screen in a Bundle.
 */
public class SafetyEducationModel implements Serializable {

    private String id;
    private String img;
    private String title;
    /**
     * created_at is text and is not parsed here.
     */
    private String created_at;
    private String content;
    /**
     * url and content are separate properties, and nothing here chooses which one a screen shows.
     */
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
