package com.evrirex.counseloroa.communication.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

/**
 * 学习资料班级：a class of the chat partner, whose course the learning materials belong to.
 * Setters are there for fastjson.
 */
public class ChatClassEntity extends BaseEntity {

    private int course_id;

    private String class_name = "";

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
}
