/*
 * Holds one row of the contact search results in a single flat type. It mixes contact fields,
 * student fields, the type code and per-row layout state, so one list can show all three kinds of
 * result.
 */
package com.evrirex.counseloroa.communication.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

/**
 * 搜索联系人结果：a friend (type 1), group (type 2) or OA student (type 3) row of the contact
 * search, with the section title and "more" marker the list shows.
 */
public class ChatSearchContactEntity extends BaseEntity {

    /**
     * All String fields default to empty, so a row can be bound without null checks even when the
     * server omits a key.
     */
    private String username = "";

    private String nickname = "";

    private String display_name = "";

    private String head_img_url = "";

    /**
     * Stays 0 unless set, so 0 means no student id was given.
     */
    private int stu_id;

    private String class_name = "";

    /**
     * A value outside 1 to 3 matches none of the kinds in the class comment.
     */
    private int type;

    //分组标题，非空时显示在该行上方
    private String title = "";

    //是否显示分组底部“更多”
    private boolean bottom;

    //搜索关键字
    private String word = "";

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

    public int getStu_id() {
        return stu_id;
    }

    public void setStu_id(int stu_id) {
        this.stu_id = stu_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    /**
     * An empty title, the default, means no header above this row.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isBottom() {
        return bottom;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }

    /**
     * word has a setter but no getter, so only code with field access can read it back.
     */
    public void setWord(String word) {
        this.word = word;
    }
}
