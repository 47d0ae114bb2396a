/*
 * Stores one per-room display flag, showTitle, in the room_other_entity table, keyed by a roomId
 * string that the application supplies because autoGen is off. showTitle is false until it is set.
 */
package com.evrirex.counseloroa.communication.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "room_other_entity")
public class RoomOtherEntity extends BaseEntity {

    @Column(autoGen = false, isId = true, name = "room_other_entity_id")
    private String roomId = "";

    @Column(name = "room_other_entity_showtitle")
    private boolean showTitle;


    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }


}
