/*
 * Stores an absent student as a row of the xUtils table assignment_offline_stu_entity. The key is
 * stu_id, which the caller supplies, so saving the same student again targets the same row.
 */
package com.evrirex.counseloroa.assignment.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A student absent from a live plan (offline list), with the selection flag of the send-message
 * screens.
 */
@Table(name = "assignment_offline_stu_entity")
public class OfflineStuListEntity extends BaseEntity {

    @Column(name = "stu_id", isId = true, autoGen = false)
    private int stu_id;
    @Column(name = "stu_name")
    private String stu_name = "";
    @Column(name = "nick_name")
    private String nick_name = "";
    @Column(name = "stu_phone")
    private String stu_phone = "";
    /**
     * Has no Column annotation, so the selection lives only in memory and is false on every entry
     * read from the table.
     */
    private boolean isSelected;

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

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setStu_phone(String stu_phone) {
        this.stu_phone = stu_phone;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
