/*
 * Holds one bound student's chat contact as read from the database join. It adds display fields
 * for a name, its first letter and its pinyin, and a checked flag that exists only in memory for
 * the member list.
 */
package com.evrirex.counseloroa.communication.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

/**
 * 班级学习组成员：a bound student's WeChat contact, read from chat_stu_binder joined with
 * chat_contact, plus the selection state of the member list.
 */
public class ChatTeamMemberEntity extends BaseEntity {

    private String username = "";

    private String alias = "";

    private String nickname = "";

    private String remark_name = "";

    //显示名字
    private String visiable_name = "";

    //首字母
    private String alphabet = "";

    //拼音
    private String pinyin = "";

    private String head_img_url = "";

    /**
     * A String here, while other chat entities keep stu_id as an int; compare values in one form,
     * either parsed or as text.
     */
    private String stu_id = "";

    //是否选中
    private boolean checked;

    /**
     * username is the contact key taken from chat_contact; the other name fields are text attached
     * to the same contact.
     */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark_name() {
        return remark_name;
    }

    public void setRemark_name(String remark_name) {
        this.remark_name = remark_name;
    }

    /**
     * visiable_name is kept as its own field and is not recomputed from nickname, remark_name or
     * alias when those change.
     */
    public String getVisiable_name() {
        return visiable_name;
    }

    public void setVisiable_name(String visiable_name) {
        this.visiable_name = visiable_name;
    }

    /**
     * Set independently of pinyin and visiable_name, so changing a name does not update the letter
     * until it is set again.
     */
    public String getAlphabet() {
        return alphabet;
    }

    public void setAlphabet(String alphabet) {
        this.alphabet = alphabet;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

    public String getStu_id() {
        return stu_id;
    }

    public void setStu_id(String stu_id) {
        this.stu_id = stu_id;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Only changes this object; a list showing the row must be refreshed to redraw it.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
