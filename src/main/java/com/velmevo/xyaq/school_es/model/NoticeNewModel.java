/*
 * Notice bean made of a title plus a list of Content name/value pairs, kept in list order.
 */
package com.velmevo.xyaq.school_es.model;

import java.util.List;

/**
 * A work notice: a title and name/value lines.
 */
public class NoticeNewModel {

    private String title;
    /**
     * Null when not set, so check it before iterating.
     */
    private List<Content> content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Content> getContent() {
        return content;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }

    /**
     * Static, so a mapper can create entries without an outer NoticeNewModel.
     */
    public static class Content {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
