/*
 * Plain bean with a getter and setter per field. Nothing is checked or derived, so the meaning of
 * course_status is left to whatever reads it.
 */
package com.evrirex.counseloroa.student.entity;

/**
 * One course a student bought, from the student course list; course_status 1 means valid.
 */
public class StuDetailBuyEntity {

    /**
     * An int, unlike the String course_id that the homework list screen reads from its intent.
     */
    private int course_id;
    private String course_name;
    /**
     * Any value other than 1 is stored as is; this class defines no further states.
     */
    private int course_status;
    private String teacher_name;
    private String counselor_name;
    /**
     * Free text; it is not parsed as a time here.
     */
    private String class_time;

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public int getCourse_status() {
        return course_status;
    }

    public void setCourse_status(int course_status) {
        this.course_status = course_status;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getCounselor_name() {
        return counselor_name;
    }

    public void setCounselor_name(String counselor_name) {
        this.counselor_name = counselor_name;
    }

    public String getClass_time() {
        return class_time;
    }

    public void setClass_time(String class_time) {
        this.class_time = class_time;
    }
}
