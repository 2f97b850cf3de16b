/*
 * Patrol detail bean with one int, btn_status, and ten text properties, each behind a getter and
 * setter with no checks.
 */
package com.velmevo.xyaq.school_es.model;

/**
 * A patrol task as the detail endpoint gives it (the items are read separately).
 */
public class PatrolModel {

    private String user_name;
    /**
     * The only numeric field; it defaults to 0 when not set.
     */
    private int btn_status;
    /**
     * item_open and hide_check are text, so flag tests compare strings rather than booleans.
     */
    private String item_open;
    private String hide_check;
    /**
     * Here the three images are text, unlike SafePatrolModel, which holds image bytes.
     */
    private String img1;
    private String img2;
    private String img3;
    private String position;
    private String user_id;
    /**
     * remark and sub_remark are two independent properties.
     */
    private String remark;
    private String sub_remark;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getBtn_status() {
        return btn_status;
    }

    public void setBtn_status(int btn_status) {
        this.btn_status = btn_status;
    }

    public String getItem_open() {
        return item_open;
    }

    public void setItem_open(String item_open) {
        this.item_open = item_open;
    }

    public String getHide_check() {
        return hide_check;
    }

    public void setHide_check(String hide_check) {
        this.hide_check = hide_check;
    }

    public String getImg1() {
        return img1;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public String getImg2() {
        return img2;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public String getImg3() {
        return img3;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSub_remark() {
        return sub_remark;
    }

    public void setSub_remark(String sub_remark) {
        this.sub_remark = sub_remark;
    }
}
