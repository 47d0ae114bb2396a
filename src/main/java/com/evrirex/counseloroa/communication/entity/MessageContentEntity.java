/*
 * Maps one notice to a row of the xUtils table message_content_entity. The server msg_id is the
 * primary key, and read_type holds the read flag the app changes locally.
 */
package com.evrirex.counseloroa.communication.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 消息中心消息：one CRM notice, fetched from the server or pushed, and kept locally with its
 * read state.
 */
@Table(name = "message_content_entity")
public class MessageContentEntity extends BaseEntity {

    /**
     * autoGen is false, so msg_id must be set before saving; two notices with the same id cannot
     * be stored as separate rows.
     */
    @Column(name = "msg_id", isId = true, autoGen = false)
    private int msg_id;

    //消息类型
    @Column(name = "type")
    private int type;

    //阅读状态：0 未读，1 已读
    @Column(name = "read_type")
    private int readType;

    @Column(name = "content")
    private String content = "";

    //发送时间
    @Column(name = "send_time")
    private String send_time = "";

    public int getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The Java name is readType but the column is read_type, so selectors written against the
     * table must use read_type.
     */
    public int getReadType() {
        return readType;
    }

    public void setReadType(int readType) {
        this.readType = readType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * A String column, so ordering by it in the database sorts as text, not by time.
     */
    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }
}
