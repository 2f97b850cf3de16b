/*
 * Plain holder with public fields and no accessors, filled by field name. Any key absent from the
 * input leaves its field null, including img_arr and room_log.
 */
package com.velmevo.xyaq.school_es.model;

import java.util.List;

/**
 * An alarm call of the alarm lists and details (fastjson fills the public fields).
 */
public class AlarmCallModel {

    public String flow_id;
    public String type;
    public String type_name;
    public String user_name;
    public String create_time;
    public String address;
    public String video;
    public String video_img;
    public List<String> img_arr;
    public String[] room_log;
    public String keywords;
    public String alarm_time;
    public String dev_name;
    public String voice_url;
}
