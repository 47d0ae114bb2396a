package com.evrirex.counseloroa.student.entity;

/**
 * One entry of a student's plan_list JSON array; plan_num is the lesson number.
 */
public class PlanListEntity {

    private int plan_num;

    public int getPlan_num() {
        return plan_num;
    }

    public void setPlan_num(int plan_num) {
        this.plan_num = plan_num;
    }
}
