/*
 * Carries the data returned by a single login as plain properties, each with a getter and setter.
 * Fields of String type stay null and int fields stay 0 when nothing sets them, so callers must
 * test for those defaults. Three nested classes describe the two video lists and the login image.
 * LoginContract.Model uses this class as the payload of login and uses LoginImage for loginImage.
 */
package com.velmevo.xyaq.school_es.bean;

import java.util.List;

/**
 * 单次登陆返回信息
 */
public class LoginBean {

    /**
     * Identifier fields are kept as strings, so they are compared as text, not as numbers.
     */
    private String PID;
    private String AccountID;
    private String LoginDate;
    /**
     * Stored as a String even though the name suggests a flag, so callers compare it as text. The
     * accessors are getIsLead and setIsLead, which gives a JavaBean property named isLead.
     */
    private String isLead;
    private String LoginName;
    private String email;
    private String area_code;
    private String phone;
    private String iphone;
    private String UserName;
    private String job;
    private String sex;
    private String avatar;
    private String AccountName;
    /**
     * Held as a string, with the same capitalised spelling as PID and AccountID.
     */
    private String DepartmentID;
    private String ent_type;
    private String app_mac;
    private String app_login_date;
    /**
     * Another flag-like value kept as a String, unlike the int fields further down.
     */
    private String is_admin;
    private String vender;
    private String ty_open;
    private String video_url;
    private String video;
    private String sign;
    /**
     * An int, so it reads as 0 when unset. dropUrl and dropImg next to it are strings that stay
     * null.
     */
    private int dropStatus;
    private String dropUrl;
    private String dropImg;
    private String autharr;
    /**
     * These two are ints and default to 0 when not set.
     */
    private int insp_pic_upload;
    private int insp_nfc;
    /**
     * Stored as received and only exposed through getToken and setToken.
     */
    private String token;

    /**
     * This int group also defaults to 0 when unset. must_up_danger below is a String, so it is
     * checked differently from these.
     */
    private int change_password;
    private int commit_password;
    private int danger_moudle_verify;
    private int safe_accident_moudle_verify;
    private String must_up_danger;
    /**
     * Null until setVideos is called. Each element pairs a video_num with a video_name.
     */
    private List<VideosBean> videos;
    /**
     * Has the same element shape as videos but a separate type, Video1Bean.
     */
    private List<Video1Bean> video1;

    public String getPID() {
        return PID;
    }

    public void setPID(String PID) {
        this.PID = PID;
    }

    public String getAccountID() {
        return AccountID;
    }

    public void setAccountID(String AccountID) {
        this.AccountID = AccountID;
    }

    public String getLoginDate() {
        return LoginDate;
    }

    public void setLoginDate(String LoginDate) {
        this.LoginDate = LoginDate;
    }

    public String getIsLead() {
        return isLead;
    }

    public void setIsLead(String isLead) {
        this.isLead = isLead;
    }

    public String getLoginName() {
        return LoginName;
    }

    public void setLoginName(String LoginName) {
        this.LoginName = LoginName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIphone() {
        return iphone;
    }

    public void setIphone(String iphone) {
        this.iphone = iphone;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAccountName() {
        return AccountName;
    }

    public void setAccountName(String AccountName) {
        this.AccountName = AccountName;
    }

    public String getDepartmentID() {
        return DepartmentID;
    }

    public void setDepartmentID(String DepartmentID) {
        this.DepartmentID = DepartmentID;
    }

    public String getEnt_type() {
        return ent_type;
    }

    public void setEnt_type(String ent_type) {
        this.ent_type = ent_type;
    }

    public String getApp_mac() {
        return app_mac;
    }

    public void setApp_mac(String app_mac) {
        this.app_mac = app_mac;
    }

    public String getApp_login_date() {
        return app_login_date;
    }

    public void setApp_login_date(String app_login_date) {
        this.app_login_date = app_login_date;
    }

    public String getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(String is_admin) {
        this.is_admin = is_admin;
    }

    public String getVender() {
        return vender;
    }

    public void setVender(String vender) {
        this.vender = vender;
    }

    public String getTy_open() {
        return ty_open;
    }

    public void setTy_open(String ty_open) {
        this.ty_open = ty_open;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Returns 0 if the value was never set.
     */
    public int getDropStatus() {
        return dropStatus;
    }

    public void setDropStatus(int dropStatus) {
        this.dropStatus = dropStatus;
    }

    public String getDropUrl() {
        return dropUrl;
    }

    public void setDropUrl(String dropUrl) {
        this.dropUrl = dropUrl;
    }

    public String getDropImg() {
        return dropImg;
    }

    public void setDropImg(String dropImg) {
        this.dropImg = dropImg;
    }

    public String getAutharr() {
        return autharr;
    }

    public void setAutharr(String autharr) {
        this.autharr = autharr;
    }

    public int getInsp_pic_upload() {
        return insp_pic_upload;
    }

    public void setInsp_pic_upload(int insp_pic_upload) {
        this.insp_pic_upload = insp_pic_upload;
    }

    public int getInsp_nfc() {
        return insp_nfc;
    }

    public void setInsp_nfc(int insp_nfc) {
        this.insp_nfc = insp_nfc;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getChange_password() {
        return change_password;
    }

    public void setChange_password(int change_password) {
        this.change_password = change_password;
    }

    public int getCommit_password() {
        return commit_password;
    }

    public void setCommit_password(int commit_password) {
        this.commit_password = commit_password;
    }

    public int getDanger_moudle_verify() {
        return danger_moudle_verify;
    }

    public void setDanger_moudle_verify(int danger_moudle_verify) {
        this.danger_moudle_verify = danger_moudle_verify;
    }

    public int getSafe_accident_moudle_verify() {
        return safe_accident_moudle_verify;
    }

    public void setSafe_accident_moudle_verify(int safe_accident_moudle_verify) {
        this.safe_accident_moudle_verify = safe_accident_moudle_verify;
    }

    public String getMust_up_danger() {
        return must_up_danger;
    }

    public void setMust_up_danger(String must_up_danger) {
        this.must_up_danger = must_up_danger;
    }

    /**
     * Returns the stored list itself, which may be null.
     */
    public List<VideosBean> getVideos() {
        return videos;
    }

    public void setVideos(List<VideosBean> videos) {
        this.videos = videos;
    }

    public List<Video1Bean> getVideo1() {
        return video1;
    }

    public void setVideo1(List<Video1Bean> video1) {
        this.video1 = video1;
    }

    /**
     * Same two string fields as VideosBean. The existing comment shows example keys and values.
     */
    public static class Video1Bean {
        /**
         * video_num : video8
         * video_name : 其他
         */

        private String video_num;
        private String video_name;

        public String getVideo_num() {
            return video_num;
        }

        public void setVideo_num(String video_num) {
            this.video_num = video_num;
        }

        public String getVideo_name() {
            return video_name;
        }

        public void setVideo_name(String video_name) {
            this.video_name = video_name;
        }
    }

    /**
     * Mirrors Video1Bean field for field.
     */
    public static class VideosBean {
        /**
         * video_num : video1
         * video_name : 低压
         */

        private String video_num;
        private String video_name;

        public String getVideo_num() {
            return video_num;
        }

        public void setVideo_num(String video_num) {
            this.video_num = video_num;
        }

        public String getVideo_name() {
            return video_name;
        }

        public void setVideo_name(String video_name) {
            this.video_name = video_name;
        }
    }

    /**
     * Holds an Android and an iOS image string as the payload of LoginContract.Model.loginImage.
     */
    public static class LoginImage {

        private String android_img;
        private String ios_img;

        public String getAndroid_img() {
            return android_img;
        }

        public void setAndroid_img(String android_img) {
            this.android_img = android_img;
        }

        public String getIos_img() {
            return ios_img;
        }

        public void setIos_img(String ios_img) {
            this.ios_img = ios_img;
        }
    }
}
