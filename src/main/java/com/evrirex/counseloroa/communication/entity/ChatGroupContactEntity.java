package com.evrirex.counseloroa.communication.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 群成员：one member (username) of one chatroom, with the nickname the server gave for it.
 */
@Table(name = "chat_group_contact_new")
public class ChatGroupContactEntity extends BaseEntity {

    /**
     * Rows are found by username and chatroom together, so the key is a generated row id.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    //成员微信id
    @Column(name = "group_username")
    private String username = "";

    //群id
    @Column(name = "group_chatroom_name")
    private String chatroom_name = "";

    //成员昵称
    @Column(name = "group_nickname")
    private String nickname = "";

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getChatroom_name() {
        return chatroom_name;
    }

    public void setChatroom_name(String chatroom_name) {
        this.chatroom_name = chatroom_name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
