/*
 * Serializable person bean with text fields, an int isok and a boolean check.
 */
package com.velmevo.xyaq.school_es.model;

import java.io.Serializable;

/**
 * A person of the organisation tree (contact pickers).
 */
public class FriendsModel implements Serializable {

    private String id;
    /**
     * pid is text like id, and no link between the two is checked here.
     */
    private String pid;
    private String image;
    private String name;
    private String content;
    private String time;
    /**
     * isok is an int code that defaults to 0 when not set.
     */
    private int isok;
    /**
     * check defaults to false. Its accessor is isCheck, so the bean property is named check.
     */
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getIsok() {
        return isok;
    }

    public void setIsok(int isok) {
        this.isok = isok;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
