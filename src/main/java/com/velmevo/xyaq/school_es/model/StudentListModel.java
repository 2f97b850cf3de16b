/*
 * Plain bean for one class as the server describes it: its id, name, a count kept as a string, and
 * its list of StudentModel entries. The accessors only read and write the fields, and nothing
 * checks that classCount agrees with the size of listStudent.
 */
package com.velmevo.xyaq.school_es.model;

import java.util.List;

/**
 * A class with its students.
 */
public class StudentListModel {

    private String classId;
    private String className;
    private String classCount;
    private List<StudentModel> listStudent;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassCount() {
        return classCount;
    }

    public void setClassCount(String classCount) {
        this.classCount = classCount;
    }

    public List<StudentModel> getListStudent() {
        return listStudent;
    }

    public void setListStudent(List<StudentModel> listStudent) {
        this.listStudent = listStudent;
    }
}
