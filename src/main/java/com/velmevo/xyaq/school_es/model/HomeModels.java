/*
 * Text-only bean of five properties with getters and setters and no checks.
 */
package com.velmevo.xyaq.school_es.model;

/**
 * An entry of the home page's inspection pager.
 */
public class HomeModels {

    private String tag;
    private String title;
    private String id;
    /**
     * create_time is text and is not parsed here.
     */
    private String create_time;
    /**
     * insp_id is a separate property from id; setting one does not change the other.
     */
    private String insp_id;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getInsp_id() {
        return insp_id;
    }

    public void setInsp_id(String insp_id) {
        this.insp_id = insp_id;
    }
}
