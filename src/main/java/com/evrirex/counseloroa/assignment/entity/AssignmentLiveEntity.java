/*
 * Holds one scheduling item for a class and plan, and builds unionKey as a side effect of two
 * setters. setClass_id and setPlan_id each append their id to the current unionKey with no
 * separator, so the key depends on call order and on how many times each setter runs. setUnionKey
 * overwrites the key outright.
 */
package com.evrirex.counseloroa.assignment.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

/**
 * Class: 排课item实体
 */

public class AssignmentLiveEntity extends BaseEntity {

    private String unionKey = "";
    private int class_id;
    private String class_name = "";
    private int plan_id;
    private String plan_name = "";
    /**
     * start_time is a raw int, and stime_format is set separately, so nothing here keeps the two
     * in step.
     */
    private int start_time;
    private String stime_format = "";//格式化排课时间
    private int group_id;

    public String getUnionKey() {
        return unionKey;
    }

    public void setUnionKey(String unionKey) {
        this.unionKey = unionKey;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
        // For example, starting from "", setClass_id(12) then setPlan_id(3) gives "123", while the
        // reverse order gives "312". Calling setClass_id(12) twice leaves "1212".
        this.unionKey = this.unionKey + class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public int getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(int plan_id) {
        this.plan_id = plan_id;
        this.unionKey = this.unionKey + plan_id;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getStime_format() {
        return stime_format;
    }

    public void setStime_format(String stime_format) {
        this.stime_format = stime_format;
    }
}
