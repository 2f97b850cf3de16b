/*
 * Queued patrol result: an int row id, six text fields and three image byte arrays.
 */
package com.velmevo.xyaq.school_es.model;

/**
 * A patrol result waiting in the DB to be sent (the offline queue); id is the row id.
 */
public class SafePatrolModel {

    /**
     * Stays 0 on a fresh instance until a value is set.
     */
    private int id;
    private String insp_id;
    private String arr_id;
    private String remark;
    /**
     * Coordinates are text, so parse them before any numeric use.
     */
    private String longitude;
    private String latitude;
    private String position;
    /**
     * The getters and setters hand over the same array without copying, so changing a returned
     * array changes the stored image. A null array means no image was set.
     */
    private byte[] img1;
    private byte[] img2;
    private byte[] img3;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInsp_id() {
        return insp_id;
    }

    public void setInsp_id(String insp_id) {
        this.insp_id = insp_id;
    }

    public String getArr_id() {
        return arr_id;
    }

    public void setArr_id(String arr_id) {
        this.arr_id = arr_id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public byte[] getImg1() {
        return img1;
    }

    public void setImg1(byte[] img1) {
        this.img1 = img1;
    }

    public byte[] getImg2() {
        return img2;
    }

    public void setImg2(byte[] img2) {
        this.img2 = img2;
    }

    public byte[] getImg3() {
        return img3;
    }

    public void setImg3(byte[] img3) {
        this.img3 = img3;
    }
}
