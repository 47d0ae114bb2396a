/*
 * Carries one class's summary figures, each read and written through a plain accessor: ids, names,
 * counts, rates and several int or boolean markers. Nothing here computes a rate from a count or
 * checks a range, so related fields stay consistent only if callers set them together. Fields
 * start at 0, "" or false, except class_type at 1 and position at -1. all_stu_num is held as text
 * rather than a number.
 */
package com.evrirex.counseloroa.student.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

/**
 * Extends BaseEntity and adds no logic of its own beyond accessors.
 */
public class SimpleClassEntity extends BaseEntity {
    private int class_id;
    private int plan_id;
    /**
     * A commit count of 18 beside a class of 20 is not turned into a rate of 0.9 here; the rate
     * field holds only what is set.
     */
    private int homework_commit_num;    //作业提交人数
    private int homework_revisal_num;   //作业订正人数
    private float homework_commit_rate; //作业提交率
    private float homework_revisal_rate;//作业订正率
    /**
     * Starts at 1, not 0, so an instance never given a type reads 1.
     */
    private int class_type = 1;
    private String class_name = "";
    private String plan_name = "";
    private String class_time = "";
    /**
     * Text rather than an int, starting as "". Integer.parseInt on that default throws
     * NumberFormatException, so code reading it as a number has to handle that.
     */
    private String all_stu_num = "";
    /**
     * Starts at -1, which no zero-based index takes, so an unset position stays distinct from
     * position 0.
     */
    private int position = -1;

    /**
     * These counts and rates, like the homework ones above, are stored side by side with no link
     * in code.
     */
    private int renew_1_num;            //一次续费人数
    private int renew_2_num;            //二次续费人数
    private int return_num;             //退费人数
    private float renew_1_rate;         //一次续费率
    private float renew_2_rate;         //二次续费率
    private float return_rate;          //退费率
    /**
     * course_id, like term_id and teacher_id, is only stored; no lookup or check happens here.
     */
    private int course_id;
    private String subject_name = "";
    /**
     * Read through two getters, isIs_show and getIs_show, which return the same field; setIs_show
     * is the only setter.
     */
    private boolean is_show;
    private int is_long;                //是否长期班
    private int create_days;            //创建天数

    private int short_class_type;       //短期班类型
    private int term_id;

    /**
     * An int rather than a boolean, stored with no check on its value; mornread_is_have below is
     * held the same way.
     */
    private int is_xiaoying;
    private int teacher_id;
    private String teacher_name = "";
    private float transform_ration;//转化率

    private int mornread_is_have;
    private float mornread_rate;


    /**
     * keqing_rate and interact_rate are not computed from keqing_num or keqing_publish; each is
     * set on its own.
     */
    private int keqing_publish;
    private float keqing_rate;
    private float interact_rate;
    private int keqing_class_status;
    private int keqing_num;

    /**
     * retain_rate and retain_num are likewise independent stored values.
     */
    private float retain_rate;
    private int retain_num;
    /**
     * Separate from class_type and short_class_type; the three are set and read apart, and setting
     * one leaves the others unchanged.
     */
    private int type;

    public float getTransform_ration() {
        return transform_ration;
    }

    public void setTransform_ration(float transform_ration) {
        this.transform_ration = transform_ration;
    }

    public int getShort_class_type() {
        return short_class_type;
    }

    public void setShort_class_type(int short_class_type) {
        this.short_class_type = short_class_type;
    }

    /**
     * Returns the same field as getIs_show below.
     */
    public boolean isIs_show() {
        return is_show;
    }

    public float getKeqing_rate() {
        return keqing_rate;
    }

    public void setKeqing_rate(float keqing_rate) {
        this.keqing_rate = keqing_rate;
    }

    public float getInteract_rate() {
        return interact_rate;
    }

    public void setInteract_rate(float interact_rate) {
        this.interact_rate = interact_rate;
    }

    public int getKeqing_publish() {
        return keqing_publish;
    }

    public void setKeqing_publish(int keqing_publish) {
        this.keqing_publish = keqing_publish;
    }

    public int getKeqing_class_status() {
        return keqing_class_status;
    }

    public void setKeqing_class_status(int keqing_class_status) {
        this.keqing_class_status = keqing_class_status;
    }

    public int getKeqing_num() {
        return keqing_num;
    }

    public void setKeqing_num(int keqing_num) {
        this.keqing_num = keqing_num;
    }

    /**
     * Same result as isIs_show above; both exist side by side.
     */
    public boolean getIs_show() {
        return is_show;
    }

    public void setIs_show(boolean is_show) {
        this.is_show = is_show;
    }

    public int getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(int teacher_id) {
        this.teacher_id = teacher_id;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public int getIs_xiaoying() {
        return is_xiaoying;
    }

    public void setIs_xiaoying(int is_xiaoying) {
        this.is_xiaoying = is_xiaoying;
    }

    public int getTerm_id() {
        return term_id;
    }

    public void setTerm_id(int term_id) {
        this.term_id = term_id;
    }

    public int getIs_long() {
        return is_long;
    }

    public void setIs_long(int is_long) {
        this.is_long = is_long;
    }

    public int getCreate_days() {
        return create_days;
    }

    public void setCreate_days(int create_days) {
        this.create_days = create_days;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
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

    public int getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(int plan_id) {
        this.plan_id = plan_id;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public int getRenew_1_num() {
        return renew_1_num;
    }

    public void setRenew_1_num(int renew_1_num) {
        this.renew_1_num = renew_1_num;
    }

    public int getRenew_2_num() {
        return renew_2_num;
    }

    public void setRenew_2_num(int renew_2_num) {
        this.renew_2_num = renew_2_num;
    }

    public int getReturn_num() {
        return return_num;
    }

    public void setReturn_num(int return_num) {
        this.return_num = return_num;
    }

    public float getRenew_1_rate() {
        return renew_1_rate;
    }

    public void setRenew_1_rate(float renew_1_rate) {
        this.renew_1_rate = renew_1_rate;
    }

    public float getRenew_2_rate() {
        return renew_2_rate;
    }

    public void setRenew_2_rate(float renew_2_rate) {
        this.renew_2_rate = renew_2_rate;
    }

    public float getReturn_rate() {
        return return_rate;
    }

    public void setReturn_rate(float return_rate) {
        this.return_rate = return_rate;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Any int is accepted, including -1, which returns the field to its starting value.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getClass_time() {
        return class_time;
    }

    public void setClass_time(String class_time) {
        this.class_time = class_time;
    }

    public String getAll_stu_num() {
        return all_stu_num;
    }

    /**
     * Accepts any text, null included; nothing here checks that it holds digits.
     */
    public void setAll_stu_num(String all_stu_num) {
        this.all_stu_num = all_stu_num;
    }

    public int getHomework_commit_num() {
        return homework_commit_num;
    }

    public void setHomework_commit_num(int homework_commit_num) {
        this.homework_commit_num = homework_commit_num;
    }

    public int getHomework_revisal_num() {
        return homework_revisal_num;
    }

    public void setHomework_revisal_num(int homework_revisal_num) {
        this.homework_revisal_num = homework_revisal_num;
    }

    public float getHomework_commit_rate() {
        return homework_commit_rate;
    }

    public void setHomework_commit_rate(float homework_commit_rate) {
        this.homework_commit_rate = homework_commit_rate;
    }

    public float getHomework_revisal_rate() {
        return homework_revisal_rate;
    }

    public void setHomework_revisal_rate(float homework_revisal_rate) {
        this.homework_revisal_rate = homework_revisal_rate;
    }

    public int getClass_type() {
        return class_type;
    }

    /**
     * Overwrites the default 1 with any int, 0 and negatives included.
     */
    public void setClass_type(int class_type) {
        this.class_type = class_type;
    }

    public int getMornread_is_have() {
        return mornread_is_have;
    }

    public void setMornread_is_have(int mornread_is_have) {
        this.mornread_is_have = mornread_is_have;
    }

    public float getMornread_rate() {
        return mornread_rate;
    }

    public void setMornread_rate(float mornread_rate) {
        this.mornread_rate = mornread_rate;
    }

    public float getRetain_rate() {
        return retain_rate;
    }

    public void setRetain_rate(float retain_rate) {
        this.retain_rate = retain_rate;
    }

    public int getRetain_num() {
        return retain_num;
    }

    public void setRetain_num(int retain_num) {
        this.retain_num = retain_num;
    }
}
