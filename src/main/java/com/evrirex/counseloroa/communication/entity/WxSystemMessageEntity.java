/*
 * Plain holder for a system notice: content text, notice and message type codes, the talker, a
 * failure description, success and failure lists each held as one string, a creation time and an
 * md5 value. It extends BaseEntity but, unlike the entities beside it, has no @Table or @Column
 * annotations.
 */
package com.evrirex.counseloroa.communication.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

public class WxSystemMessageEntity extends BaseEntity {

    private int notice_msg_type;

    /**
     * The String fields start as empty strings, so their getters give "" instead of null until
     * set; the int and long fields start at 0.
     */
    private String content = "";
    private int msg_type;
    private String talker = "";
    private String fail_description = "";
    /**
     * fail_list and success_list are each a single String, not a collection, and this class does
     * no splitting of them into entries.
     */
    private String fail_list = "";

    private String success_list = "";

    private long create_time;

    private String md5 = "";

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getNotice_msg_type() {
        return notice_msg_type;
    }

    public void setNotice_msg_type(int notice_msg_type) {
        this.notice_msg_type = notice_msg_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public String getTalker() {
        return talker;
    }

    public void setTalker(String talker) {
        this.talker = talker;
    }

    public String getFail_description() {
        return fail_description;
    }

    public void setFail_description(String fail_description) {
        this.fail_description = fail_description;
    }

    public String getFail_list() {
        return fail_list;
    }

    public void setFail_list(String fail_list) {
        this.fail_list = fail_list;
    }

    public String getSuccess_list() {
        return success_list;
    }

    public void setSuccess_list(String success_list) {
        this.success_list = success_list;
    }


}
