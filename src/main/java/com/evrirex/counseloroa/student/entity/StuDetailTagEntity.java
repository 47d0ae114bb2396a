/*
 * Plain bean with a getter and setter for each field. status and checked are independent here, so
 * code that shows a tag and code that sends it must keep the two in step.
 */
package com.evrirex.counseloroa.student.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

/**
 * A do-not-disturb tag: tag definition, the student's tag record id, and the status sent on
 * update (1 set, 2 removed, 0 untouched). checked is screen state only.
 */
public class StuDetailTagEntity extends BaseEntity {

    /**
     * id and tag_id are separate ints; nothing here links one to the other.
     */
    private int id;
    private int tag_id;
    private int tag_type;
    private String tag_name;
    private String tag_desc;
    /**
     * An int flag kept as set; this class gives it no meaning.
     */
    private int is_desc;
    /**
     * Defaults to 0, the untouched value, in each new object.
     */
    private int status;
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTag_id() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public int getTag_type() {
        return tag_type;
    }

    public void setTag_type(int tag_type) {
        this.tag_type = tag_type;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getTag_desc() {
        return tag_desc;
    }

    public void setTag_desc(String tag_desc) {
        this.tag_desc = tag_desc;
    }

    public int getIs_desc() {
        return is_desc;
    }

    public void setIs_desc(int is_desc) {
        this.is_desc = is_desc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
