/*
 * Patrol item bean with text fields and a list of hazards typed as the same class.
 */
package com.velmevo.xyaq.school_es.model;

import java.util.List;

/**
 * An item of a patrol task with its hazards.
 */
public class PatrolItemModel {

    private String patrolTitle;
    private String patrolId;
    /**
     * is_check and degree are text, so tests on them compare strings.
     */
    private String is_check;
    private String degree;
    /**
     * The list holds PatrolItemModel itself, so the type is recursive. Nothing here limits the
     * depth, and code walking it must stop on a null or empty list.
     */
    private List<PatrolItemModel> dangerarr;
    /**
     * danger_id, danger_code and create_user are plain text properties beside patrolId, and none
     * is derived from another.
     */
    private String danger_id;
    private String danger_code;
    private String create_user;

    public String getPatrolTitle() {
        return patrolTitle;
    }

    public void setPatrolTitle(String patrolTitle) {
        this.patrolTitle = patrolTitle;
    }

    public String getPatrolId() {
        return patrolId;
    }

    public void setPatrolId(String patrolId) {
        this.patrolId = patrolId;
    }

    public String getIs_check() {
        return is_check;
    }

    public void setIs_check(String is_check) {
        this.is_check = is_check;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public List<PatrolItemModel> getDangerarr() {
        return dangerarr;
    }

    public void setDangerarr(List<PatrolItemModel> dangerarr) {
        this.dangerarr = dangerarr;
    }

    public String getDanger_id() {
        return danger_id;
    }

    public void setDanger_id(String danger_id) {
        this.danger_id = danger_id;
    }

    public String getDanger_code() {
        return danger_code;
    }

    public void setDanger_code(String danger_code) {
        this.danger_code = danger_code;
    }

    public String getCreate_user() {
        return create_user;
    }

    public void setCreate_user(String create_user) {
        this.create_user = create_user;
    }
}
