/*
 * Carries one student's status codes, scores and time values for a class id and plan id, along
 * with a name, a phone, a tag and a selection flag. Every member is a plain stored value behind
 * accessors; nothing is derived, joined or checked. The mustdo, speak and note status fields start
 * at -1, while every other status starts at 0, and their grade texts start empty. A status that
 * was never set therefore reads differently from one set to 0.
 */
package com.evrirex.counseloroa.student.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

/**
 * Extends BaseEntity; unlike PlanEntity it builds no key from its ids, so class_id and plan_id are
 * only stored.
 */
public class PlanstuEntity extends BaseEntity {
    private int stu_id;
    private int class_id;
    private int plan_id;
    /**
     * is_disturb, like is_start and is_finish below, is an int rather than a boolean and is stored
     * without any check.
     */
    private int is_disturb;
    private int work_status;
    private int homework_status;
    private int compos_status;
    private int paper_status;
    private int book_status;
    /**
     * Scores are floats kept as given, with no range and no link to the matching status field.
     */
    private float homework_score;
    private float compos_score;
    private float paper_score;
    private float book_score;
    /**
     * Held as an int while finish_time is a long, so only finish_time can hold values beyond
     * Integer.MAX_VALUE.
     */
    private int create_time;
    /**
     * Public, unlike every other field, so it can be read and written directly as well as through
     * getOrder_num and setOrder_num.
     */
    public int order_num;
    private int is_start;
    private int is_finish;
    private long finish_time;

    /**
     * These start at 0, unlike the -1 defaults of the status fields that follow.
     */
    private int mornread_status;
    private float mornread_score;

    /**
     * -1 keeps a status that was never set apart from one set to 0; the same holds for
     * speak_status and note_status.
     */
    private int mustdo_status = -1;
    /**
     * Starts as "" rather than null, as do the other grade texts, though a setter may still store
     * null.
     */
    private String mustdo_grade = "";
    private int speak_status = -1;
    private String speak_grade = "";
    private int note_status = -1;
    private String note_grade = "";

    private String stu_name = "";
    private String stu_phone = "";
    /**
     * Written by two setters, setIsSelected and setSelected, with the same effect; isSelected is
     * its only getter.
     */
    private boolean isSelected;
    /**
     * Free text, empty until set, with no format checked here.
     */
    private String tag = "";


    public int getMustdo_status() {
        return mustdo_status;
    }

    public void setMustdo_status(int mustdo_status) {
        this.mustdo_status = mustdo_status;
    }

    public String getMustdo_grade() {
        return mustdo_grade;
    }

    public void setMustdo_grade(String mustdo_grade) {
        this.mustdo_grade = mustdo_grade;
    }

    public int getSpeak_status() {
        return speak_status;
    }

    public void setSpeak_status(int speak_status) {
        this.speak_status = speak_status;
    }

    public String getSpeak_grade() {
        return speak_grade;
    }

    public void setSpeak_grade(String speak_grade) {
        this.speak_grade = speak_grade;
    }

    public int getNote_status() {
        return note_status;
    }

    public void setNote_status(int note_status) {
        this.note_status = note_status;
    }

    public String getNote_grade() {
        return note_grade;
    }

    public void setNote_grade(String note_grade) {
        this.note_grade = note_grade;
    }

    public int getIs_finish() {
        return is_finish;
    }

    public void setIs_finish(int is_finish) {
        this.is_finish = is_finish;
    }

    public long getFinish_time() {
        return finish_time;
    }

    public void setFinish_time(long finish_time) {
        this.finish_time = finish_time;
    }

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public int getIs_start() {
        return is_start;
    }

    public void setIs_start(int is_start) {
        this.is_start = is_start;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Same effect as setSelected further down; either can be used.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getStu_id() {
        return stu_id;
    }

    public void setStu_id(int stu_id) {
        this.stu_id = stu_id;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public int getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(int plan_id) {
        this.plan_id = plan_id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getIs_disturb() {
        return is_disturb;
    }

    public void setIs_disturb(int is_disturb) {
        this.is_disturb = is_disturb;
    }

    public String getStu_name() {
        return stu_name;
    }

    public void setStu_name(String stu_name) {
        this.stu_name = stu_name;
    }

    public String getStu_phone() {
        return stu_phone;
    }

    public void setStu_phone(String stu_phone) {
        this.stu_phone = stu_phone;
    }

    public int getWork_status() {
        return work_status;
    }

    public void setWork_status(int work_status) {
        this.work_status = work_status;
    }

    public int getHomework_status() {
        return homework_status;
    }

    public void setHomework_status(int homework_status) {
        this.homework_status = homework_status;
    }

    public int getCompos_status() {
        return compos_status;
    }

    public void setCompos_status(int compos_status) {
        this.compos_status = compos_status;
    }

    public int getPaper_status() {
        return paper_status;
    }

    public void setPaper_status(int paper_status) {
        this.paper_status = paper_status;
    }

    public int getBook_status() {
        return book_status;
    }

    public void setBook_status(int book_status) {
        this.book_status = book_status;
    }

    public float getHomework_score() {
        return homework_score;
    }

    public void setHomework_score(float homework_score) {
        this.homework_score = homework_score;
    }

    public float getCompos_score() {
        return compos_score;
    }

    public void setCompos_score(float compos_score) {
        this.compos_score = compos_score;
    }

    public float getPaper_score() {
        return paper_score;
    }

    public void setPaper_score(float paper_score) {
        this.paper_score = paper_score;
    }

    public float getBook_score() {
        return book_score;
    }

    public void setBook_score(float book_score) {
        this.book_score = book_score;
    }

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    /**
     * Assigns the same field as setIsSelected, so the two are interchangeable.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getMornread_status() {
        return mornread_status;
    }

    public void setMornread_status(int mornread_status) {
        this.mornread_status = mornread_status;
    }

    public float getMornread_score() {
        return mornread_score;
    }

    public void setMornread_score(float mornread_score) {
        this.mornread_score = mornread_score;
    }
}
