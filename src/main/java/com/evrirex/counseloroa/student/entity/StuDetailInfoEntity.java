/*
 * Plain bean for the student profile, with one getter and setter per field and no checks. The tag
 * list is held by reference rather than copied.
 */
package com.evrirex.counseloroa.student.entity;

import java.util.List;

/**
 * Profile of one student on the detail screen. stu_phone holds a JSON array of numbers as text.
 */
public class StuDetailInfoEntity {

    private int stu_id;
    private String stu_name;
    private String nick_name;
    private String user_name;
    /**
     * Turning the text into numbers is left to the reader; the setter stores any string, including
     * one that is not valid JSON.
     */
    private String stu_phone;
    /**
     * A separate string from stu_phone; nothing here checks that it appears in that list.
     */
    private String default_phone;
    private String address;
    private String note;
    /**
     * Stays null until setTag is called. getTag returns the stored list itself, so changing that
     * list changes this object.
     */
    private List<StuDetailTagEntity> tag;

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

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getStu_phone() {
        return stu_phone;
    }

    public void setStu_phone(String stu_phone) {
        this.stu_phone = stu_phone;
    }

    public String getDefault_phone() {
        return default_phone;
    }

    public void setDefault_phone(String default_phone) {
        this.default_phone = default_phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public List<StuDetailTagEntity> getTag() {
        return tag;
    }

    public void setTag(List<StuDetailTagEntity> tag) {
        this.tag = tag;
    }
}
