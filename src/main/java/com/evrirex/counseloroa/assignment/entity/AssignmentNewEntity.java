/*
 * Holds one entry of the new-student reminder list, which AssignmentNewEntityDao caches and reads
 * back. Besides plain getters and setters, it builds unionKey from the student and class ids as
 * those setters run. getStu_name falls back to nick_name when no student name is set.
 */
package com.evrirex.counseloroa.assignment.entity;

import android.text.TextUtils;

import com.evrirex.counseloroa.base.entity.BaseEntity;

/**
 * Class: 新生提醒item实体
 */

public class AssignmentNewEntity extends BaseEntity {

    /**
     * Combined from stu_id and class_id. With student 5 and class 9, the key is "5_9" whichever
     * setter runs first.
     */
    private String unionKey = "";
    private boolean isSelected;
    private int stu_id;
    private String stu_name = "";
    private int class_id;
    private String class_name = "";
    private int warning;
    private int is_call;
    private String stu_phone = "";
    /**
     * create_time is an int here, and AssignmentNewEntityDao sorts stored rows by a create_time
     * column. ctime_format is a separate text value that is never derived from it.
     */
    private int create_time;
    private String ctime_format = "";
    /**
     * subject_ids is held as a single int despite its plural name.
     */
    private int subject_ids;
    private String subject_name = "";
    private String nick_name = "";

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getUnionKey() {
        return unionKey;
    }

    public void setUnionKey(String unionKey) {
        this.unionKey = unionKey;
    }

    public int getStu_id() {
        return stu_id;
    }

    public void setStu_id(int stu_id) {
        this.stu_id = stu_id;
        // This prepends, so the id lands in front of whatever setClass_id has already added. A
        // second call prepends again: setStu_id(5) twice from "" gives "55".
        this.unionKey = stu_id + unionKey;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
        // This appends "_" plus the id on every call. If setStu_id never runs, the key stays in a
        // form like "_9", and two calls with 9 give "_9_9".
        this.unionKey = this.unionKey + "_" + class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public int getWarning() {
        return warning;
    }

    public void setWarning(int warning) {
        this.warning = warning;
    }

    public String getStu_name() {
        // TextUtils.isEmpty is true for both null and "", so either one falls back to nick_name,
        // and an empty nick_name is returned as it is. setStu_name stores its value unchanged, so
        // the fallback is decided on every read.
        if (TextUtils.isEmpty(stu_name)) {
            return nick_name;
        }
        return stu_name;
    }

    public void setStu_name(String stu_name) {
        this.stu_name = stu_name;
    }

    public int getIs_call() {
        return is_call;
    }

    public void setIs_call(int is_call) {
        this.is_call = is_call;
    }

    public String getStu_phone() {
        return stu_phone;
    }

    public void setStu_phone(String stu_phone) {
        this.stu_phone = stu_phone;
    }

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public String getCtime_format() {
        return ctime_format;
    }

    public void setCtime_format(String ctime_format) {
        this.ctime_format = ctime_format;
    }

    public int getSubject_ids() {
        return subject_ids;
    }

    public void setSubject_ids(int subject_ids) {
        this.subject_ids = subject_ids;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }
}
