/*
 * Emergency-plan bean with text fields and two int codes, status and plan_type.
 */
package com.velmevo.xyaq.school_es.model;

/**
 * An emergency plan of the emergency list.
 */
public class EmeVO {

    private String id;
    private String name;
    private String title;
    /**
     * time is kept as text and never parsed here. Parse it before sorting or comparing.
     */
    private String time;
    /**
     * Both int codes default to 0 when not set, so a real 0 cannot be told apart from an absent
     * value.
     */
    private int status;
    private int plan_type;
    private String vice_direct_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPlan_type() {
        return plan_type;
    }

    public void setPlan_type(int plan_type) {
        this.plan_type = plan_type;
    }

    public String getVice_direct_name() {
        return vice_direct_name;
    }

    public void setVice_direct_name(String vice_direct_name) {
        this.vice_direct_name = vice_direct_name;
    }
}
