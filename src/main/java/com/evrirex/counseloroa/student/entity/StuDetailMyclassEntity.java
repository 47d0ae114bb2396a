/*
 * Maps one row of the xUtils table studetail_myclass_entity, keyed by class_id, holding a class
 * name, a course id, a status and two pairs of an int and a text column. Each member is a plain
 * accessor over its column, with no logic between them.
 */
package com.evrirex.counseloroa.student.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Unlike the other entities here, this class does not extend BaseEntity.
 */
@Table(name = "studetail_myclass_entity")
public class StuDetailMyclassEntity {
    /**
     * autoGen = false leaves the key to whatever setClass_id stores, so the database does not
     * assign one.
     */
    @Column(name = "class_id", isId = true, autoGen = false)
    private int class_id;
    @Column(name = "class_name")
    private String class_name = "";
    @Column(name = " course_id")
    private int course_id;
    @Column(name = "is_renew_1")
    private int is_renew_1;
    @Column(name = "status")
    private int status;
    /**
     * Text columns start as "" rather than null until a setter runs.
     */
    @Column(name = "renew_1_ans")
    private String renew_1_ans = "";
    @Column(name = "is_renew_2")
    private int is_renew_2;
    @Column(name = "renew_2_ans")
    private String renew_2_ans = "";

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public int getIs_renew_1() {
        return is_renew_1;
    }

    /**
     * The parameter is named is_renew here and in setIs_renew_2, yet each setter writes only its
     * own field.
     */
    public void setIs_renew_1(int is_renew) {
        this.is_renew_1 = is_renew;
    }

    public String getRenew_1_ans() {
        return renew_1_ans;
    }

    public void setRenew_1_ans(String renew_1_ans) {
        this.renew_1_ans = renew_1_ans;
    }

    public int getIs_renew_2() {
        return is_renew_2;
    }

    public void setIs_renew_2(int is_renew) {
        this.is_renew_2 = is_renew;
    }

    public String getRenew_2_ans() {
        return renew_2_ans;
    }

    public void setRenew_2_ans(String renew_2_ans) {
        this.renew_2_ans = renew_2_ans;
    }
}
