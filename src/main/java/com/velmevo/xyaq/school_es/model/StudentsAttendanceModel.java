/*
 * One class's attendance row for a day, parsed from JSON into public string fields, the student
 * count included.
 */
package com.velmevo.xyaq.school_es.model;

/**
 * A class's attendance of a day (fastjson fills the public fields).
 */
public class StudentsAttendanceModel {

    public String id;
    public String class_id;
    public String class_name;
    public String teacher_name;
    public String subtime;
    public String student_num;
}
