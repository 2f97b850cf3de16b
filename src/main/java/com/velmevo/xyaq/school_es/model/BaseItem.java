/*
 * String-only bean in which every field, including count and status, is text. Callers compare them
 * as strings and must allow null for any key that was never set.
 */
package com.velmevo.xyaq.school_es.model;

/**
 * A plain list row: id, title, count, area ids, link, url and status (from JSON or set by hand).
 */
public class BaseItem {

    private String id;
    private String title;
    /**
     * count is text, not a number. Parse it before any arithmetic, and expect null when it was not
     * set.
     */
    private String count;
    private String area_ids;
    private String link;
    private String url;
    /**
     * status is text as well, so test it with equals rather than as a number.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getArea_ids() {
        return area_ids;
    }

    public void setArea_ids(String area_ids) {
        this.area_ids = area_ids;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
