/*
 * Describes a named group of alarm recipients and its members for a selection screen. The group's
 * name and member list are filled when the reply is parsed. Each User holds an id, a name, an
 * avatar and a job, plus a boolean that only the picker changes.
 */
package com.velmevo.xyaq.school_es.model;

import java.util.List;

/**
 * A group of people who can receive an alarm, with its members.
 */
public class UserAlarmModel {

    private String name;
    private List<User> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<User> getList() {
        return list;
    }

    public void setList(List<User> list) {
        this.list = list;
    }

    /** A member; check is the tick of the picker (not from the server). */
    public static class User {
        private String member_id;
        private String user_name;
        private String avatar;
        private String job;
        /**
         * A primitive boolean, so every parsed member starts unticked until setCheck is called.
         */
        private boolean check;

        public String getMember_id() {
            return member_id;
        }

        public void setMember_id(String member_id) {
            this.member_id = member_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getJob() {
            return job;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
