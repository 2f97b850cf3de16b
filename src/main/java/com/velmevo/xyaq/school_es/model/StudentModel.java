/*
 * Plain bean for one student in a class list, holding an id, a display name and a photo value. All
 * three are strings passed through accessors with no checks, so any of them may be null.
 */
package com.velmevo.xyaq.school_es.model;

/**
 * A student of a class list.
 */
public class StudentModel {

    private String studentId;
    private String studentName;
    private String studentPhoto;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentPhoto() {
        return studentPhoto;
    }

    public void setStudentPhoto(String studentPhoto) {
        this.studentPhoto = studentPhoto;
    }
}
