/*
 * Holds a class seat plan parsed from JSON: row and column counts kept as strings, plus the cell
 * texts in order.
 */
package com.velmevo.xyaq.school_es.model;

import java.util.List;

/**
 * The seat plan of a class: rows, columns and the cell texts row by row (fastjson fills the
 * public fields).
 */
public class StudentAttendanceDetail {

    public String row;
    public String col;
    public List<String> list;
}
