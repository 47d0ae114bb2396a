/*
 * Holds a group chat's name, version, owner and notice as plain fields with accessors. Unlike the
 * entities beside it, it has no @Table or @Column annotations, so xUtils does not map it to a
 * table in this form.
 */
package com.evrirex.counseloroa.communication.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

/**
 * 群详情
 *
 */
public class ChatRoomDetailEntity extends BaseEntity {

    /**
     * 聊天室名字
     */
    private String chatroom_name = "";

    /**
     * 聊天室版本
     */
    private int chatroom_version;

    /**
     * 聊天室群主
     */
    private String room_owner = "";

    /**
     * 聊天室公告
     */
    private String chatroom_notice = "";

    public String getChatroom_name() {
        return chatroom_name;
    }

    public void setChatroom_name(String chatroom_name) {
        this.chatroom_name = chatroom_name;
    }

    /**
     * The version is an int that stays 0 until set.
     */
    public int getChatroom_version() {
        return chatroom_version;
    }

    public void setChatroom_version(int chatroom_version) {
        this.chatroom_version = chatroom_version;
    }

    public String getRoom_owner() {
        return room_owner;
    }

    public void setRoom_owner(String room_owner) {
        this.room_owner = room_owner;
    }

    public String getChatroom_notice() {
        return chatroom_notice;
    }

    public void setChatroom_notice(String chatroom_notice) {
        this.chatroom_notice = chatroom_notice;
    }
}
