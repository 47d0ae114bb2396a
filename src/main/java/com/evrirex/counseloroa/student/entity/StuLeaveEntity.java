/*
 * Holds one leave plan of a class and maps it to the xUtils table stuleave_entity, plus an
 * isSelected flag for list selection that has no column. Its column fields are public, so callers
 * can read and write them directly as well as through the plain accessors, which add no checks.
 */
package com.evrirex.counseloroa.student.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 班级的休学计划数据
 */

@Table(name = "stuleave_entity")
public class StuLeaveEntity extends BaseEntity {
    private boolean isSelected;//是否勾选该选项
    @Column(name = "plan_id")
    public int plan_id;
    /**
     * Starts as an empty string, so getPlan_name returns "" until a name is set.
     */
    @Column(name = "plan_name")
    public String plan_name = "";
    @Column(name = "is_vacation")
    public int is_vacation;//是否是寒假计划
    @Column(name = "plan_num")
    public int plan_num;
    /**
     * An int flag, so any integer is stored; this class gives no value a meaning.
     */
    @Column(name = "is_enable")
    public int is_enable;

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(int plan_id) {
        this.plan_id = plan_id;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public int getIs_vacation() {
        return is_vacation;
    }

    public void setIs_vacation(int is_vacation) {
        this.is_vacation = is_vacation;
    }

    public int getIs_enable() {
        return is_enable;
    }

    public void setIs_enable(int is_enable) {
        this.is_enable = is_enable;
    }

    public int getPlan_num() {
        return plan_num;
    }

    public void setPlan_num(int plan_num) {
        this.plan_num = plan_num;
    }
}
