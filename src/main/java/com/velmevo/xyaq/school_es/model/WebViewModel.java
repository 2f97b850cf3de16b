/*
 * Parsed reply that configures an H5 page's title bar: a status code and a list of entries, each
 * holding an index, a text and a JS action. There are no setters, so the fields are set only by
 * reflective parsing.
 */
package com.velmevo.xyaq.school_es.model;

import java.util.List;

/**
 * The title-bar setup of an H5 page (Gson): index "1" = title text, "2" = right button text and
 * its JS action.
 */
public class WebViewModel {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String index;
        private String text;
        private String action;

        public String getIndex() {
            return index;
        }

        public String getText() {
            return text;
        }

        public String getAction() {
            return action;
        }
    }
}
