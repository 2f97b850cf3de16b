package com.velmevo.xyaq.school_es.util;

/**
 * The date patterns that the screens format with.
 */
public enum DateFormatEnum {
    ymd("yyyy-MM-dd"),
    yymdhms("yyyy-MM-dd HH:mm:ss");

    private final String type;

    DateFormatEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
