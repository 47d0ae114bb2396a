/*
 * Holds a wrong-type label and its selection flag as a plain object; with no table annotation, it
 * maps to no database table in this code.
 */
package com.evrirex.counseloroa.homework.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

public class CustomLable extends BaseEntity {
    private String wrongType;
//    0:未选中，1：选中
    private int selected;

    public String getWrongType() {
        return wrongType;
    }

    public void setWrongType(String wrongType) {
        this.wrongType = wrongType;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
