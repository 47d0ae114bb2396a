/*
 * Keeps one unsent draft per chat room in the chat_draft_entity table through xUtils. roomId is
 * the primary key and is set by the caller, so saving a draft for a room that already has one
 * addresses the same row. The type, text, mention text and mention accounts are stored in columns
 * prefixed chat_draft_, so SQL queries must use those column names rather than the field names.
 */
package com.evrirex.counseloroa.communication.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 草稿箱
 *
 */
@Table(name = "chat_draft_entity")
public class ChatDraftEntity extends BaseEntity {

    @Column(name = "chat_draft_room_id", isId = true, autoGen = false)
    private String roomId = "";

    @Column(name = "chat_draft_type")
    private int type;

    @Column(name = "chat_draft_value")
    private String value = "";

    @Column(name = "chat_draft_at_content")
    private String atContent = "";

    @Column(name = "chat_draft_at_account")
    private String atAccount = "";

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAtContent() {
        return atContent;
    }

    public void setAtContent(String atContent) {
        this.atContent = atContent;
    }

    public String getAtAccount() {
        return atAccount;
    }

    public void setAtAccount(String atAccount) {
        this.atAccount = atAccount;
    }
}
