package com.evrirex.counseloroa.communication.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

/**
 * 新增学员：one student named by a new-student notice. Setters are there for fastjson.
 */
public class NewStudentEntity extends BaseEntity {

    private int stu_id;

    private String stu_name = "";

    private String class_name = "";

    /**
     * As sent by the server; it may be in seconds, and the list pads it to milliseconds.
     */
    private long create_time;

    public int getStu_id() {
        return stu_id;
    }

    public void setStu_id(int stu_id) {
        this.stu_id = stu_id;
    }

    public String getStu_name() {
        return stu_name;
    }

    public void setStu_name(String stu_name) {
        this.stu_name = stu_name;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
