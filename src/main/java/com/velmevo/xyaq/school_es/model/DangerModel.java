/*
 * Mutable bean for one hazard: an int row id plus ten text fields, each read and written through a
 * matching getter and setter with no checks.
 */
package com.velmevo.xyaq.school_es.model;

/**
 * A hazard recorded during a patrol, kept in the DB until the patrol is sent (photo = local paths joined by "%").
 */
public class DangerModel {

    /**
     * Java's default 0 until a value is set. Only id is numeric; taskid and itemid are text and
     * must be compared with equals, not ==.
     */
    private int id;
    private String taskid;
    private String itemid;
    private String location;
    private String description;
    private String leader_id;
    private String leader_name;
    /**
     * videourl and video are two separate properties, and setting one leaves the other unchanged.
     */
    private String videourl;
    private String video;
    /**
     * isaccept is stored as text, so a flag check compares strings rather than testing a boolean.
     */
    private String isaccept;
    /**
     * setPhoto stores the joined string as given. Splitting it back into single paths is left to
     * the caller.
     */
    private String photo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLeader_id() {
        return leader_id;
    }

    public void setLeader_id(String leader_id) {
        this.leader_id = leader_id;
    }

    public String getLeader_name() {
        return leader_name;
    }

    public void setLeader_name(String leader_name) {
        this.leader_name = leader_name;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getIsaccept() {
        return isaccept;
    }

    public void setIsaccept(String isaccept) {
        this.isaccept = isaccept;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
