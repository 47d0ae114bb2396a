/*
 * Maps one chat room in the room_entity table via xUtils annotations, keyed by a chatroom_id that
 * the application supplies, since autoGen is off. Next to the stored last-message summary
 * (content, time, lastmsgid), it keeps the unread count, read position and pin flag. Two fields
 * have no @Column, systemMessage and lastMessageEntity, so they live only on the in-memory object
 * and are never written to or read from the table.
 */
package com.evrirex.counseloroa.communication.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "room_entity")
public class RoomEntity extends BaseEntity {

    /**
     * Starts as the empty string; set it before saving, since it is the row's identity in the
     * table.
     */
    @Column(autoGen = false, isId = true, name = "chatroom_id")
    private String chatroom_id = "";

    @Column(name = "head_imag_url")
    private String head_imag_url = "";

    @Column(name = "content")
    private String content = "";

    @Column(name = "time")
    private long time;

    /**
     * Protected, unlike the other fields, so subclasses can read and write the count directly
     * without going through the setter.
     */
    @Column(name = "unreadmessagecount")
    protected int unReadMessageCount;

    @Column(name = "lastmsgid")
    private long lastmsgid;

    @Column(name = "visiable_name")
    private String visiable_name = "";

    private String systemMessage = "";

    /**
     * Stored as a String starting at "0" rather than as a boolean, so compare it as text.
     */
    @Column(name = "is_top")
    private String is_top = "0";


    @Column(name = "read_msg_id")
    private long read_msg_id;

    /**
     * Not a column, so after a room is loaded from the table this stays null until
     * setLastMessageEntity is called.
     */
    private ChatMessageEntity lastMessageEntity;

    public String getSystemMessage() {
        return systemMessage;
    }

    public void setSystemMessage(String systemMessage) {
        this.systemMessage = systemMessage;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public long getRead_msg_id() {
        return read_msg_id;
    }

    public void setRead_msg_id(long read_msg_id) {
        this.read_msg_id = read_msg_id;
    }

    public String getVisiable_name() {
        return visiable_name;
    }

    public void setVisiable_name(String visiable_name) {
        this.visiable_name = visiable_name;
    }

    public String getChatroom_id() {
        return chatroom_id;
    }

    public void setChatroom_id(String chatroom_id) {
        this.chatroom_id = chatroom_id;
    }

    public String getHead_imag_url() {
        return head_imag_url;
    }

    public void setHead_imag_url(String head_imag_url) {
        this.head_imag_url = head_imag_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUnReadMessageCount() {
        return unReadMessageCount;
    }

    public void setUnReadMessageCount(int unReadMessageCount) {
        this.unReadMessageCount = unReadMessageCount;
    }

    public long getLastmsgid() {
        return lastmsgid;
    }

    public void setLastmsgid(long lastmsgid) {
        this.lastmsgid = lastmsgid;
    }

    public ChatMessageEntity getLastMessageEntity() {
        return lastMessageEntity;
    }

    public void setLastMessageEntity(ChatMessageEntity lastMessageEntity) {
        this.lastMessageEntity = lastMessageEntity;
    }

}
