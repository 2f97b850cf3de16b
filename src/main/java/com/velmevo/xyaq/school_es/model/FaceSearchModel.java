/*
 * Nests three beans: the answer holds a ResultBean, which holds a list of UserListBean entries,
 * each a user id with a double score.
 */
package com.velmevo.xyaq.school_es.model;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of the face search (Baidu face v3 /search): an error code (0 = found) and the best
 * matching users with their scores.
 */
public class FaceSearchModel implements Serializable {

    private int error_code;
    private String error_msg;
    /**
     * Stays null when the input has no result, so check it before reading user_list.
     */
    private ResultBean result;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static nested classes can be built without an outer instance, which a mapper needs. Each one
     * is Serializable so the whole answer can go into a Bundle, provided the runtime list is
     * serializable too, for example an ArrayList.
     */
    public static class ResultBean implements Serializable {
        private List<UserListBean> user_list;

        public List<UserListBean> getUser_list() {
            return user_list;
        }

        public void setUser_list(List<UserListBean> user_list) {
            this.user_list = user_list;
        }

        public static class UserListBean implements Serializable {
            private String user_id;
            private double score;

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public double getScore() {
                return score;
            }

            public void setScore(double score) {
                this.score = score;
            }
        }
    }
}
