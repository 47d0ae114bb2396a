/*
 * Holds one class's homework-correction counts and warning fields as a row of the xUtils table
 * assignment_correct_entity. Rows are keyed by a generated id, not by class_id. Each annotated
 * field maps to the column of the same name. temporary has no Column annotation, so it is never
 * stored and only marks entries held in memory. The string fields start as "", so a newly built
 * entry returns "" rather than null until it is set.
 */
package com.evrirex.counseloroa.assignment.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One class with homework to correct: submitted and revision counts plus the optional warning
 * (status, time left, plan).
 */
@Table(name = "assignment_correct_entity")
public class AssignmentCorrectEntity extends BaseEntity {

    // A class can appear once per homework type, so rows get a generated key.
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    /**
     * Not unique: several rows can carry the same class_id, one per homework type, so a lookup by
     * class alone may return more than one row.
     */
    @Column(name = "class_id")
    private int class_id;
    @Column(name = "course_id")
    private int course_id;
    /**
     * Starts empty rather than null, so a new entry can be shown as text before any name is set.
     */
    @Column(name = "class_name")
    private String class_name = "";
    @Column(name = "commited")
    private int commited;
    @Column(name = "revise")
    private int revise;
    @Column(name = "comCorrect")
    private int comCorrect;
    @Column(name = "type")
    private int type;
    @Column(name = "homework_type")
    private int homework_type;
    @Column(name = "status")
    private int status;
    @Column(name = "time_diff")
    private int time_diff;
    @Column(name = "plan_id")
    private int plan_id;
    @Column(name = "plan_name")
    private String plan_name = "";
    @Column(name = "time_string")
    private String time_string = "";
    /**
     * True for entries built from the KQ class list rather than the correction list.
     */
    private boolean temporary;

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public int getCommited() {
        return commited;
    }

    public void setCommited(int commited) {
        this.commited = commited;
    }

    public int getRevise() {
        return revise;
    }

    public void setRevise(int revise) {
        this.revise = revise;
    }

    public int getComCorrect() {
        return comCorrect;
    }

    public void setComCorrect(int comCorrect) {
        this.comCorrect = comCorrect;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHomework_type() {
        return homework_type;
    }

    public void setHomework_type(int homework_type) {
        this.homework_type = homework_type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTime_diff() {
        return time_diff;
    }

    public void setTime_diff(int time_diff) {
        this.time_diff = time_diff;
    }

    public void setPlan_id(int plan_id) {
        this.plan_id = plan_id;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public String getTime_string() {
        return time_string;
    }

    public void setTime_string(String time_string) {
        this.time_string = time_string;
    }

    /**
     * Holds only in memory: a row read back from the table always comes back false, because the
     * field is not a column.
     */
    public boolean isTemporary() {
        return temporary;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }
}
