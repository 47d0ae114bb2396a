package com.evrirex.counseloroa.communication.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 绑定班级：a class bound to a student or chat group, with its plans. plan_index and
 * show_plan_list are filled in locally from plan_list; the rest comes from the server.
 */
public class ChatClassinfoEntity extends BaseEntity {

    private int class_id;

    private String class_name = "";

    //学习组，0 表示无
    private int team_id;

    //当前课次的 plan_id
    private int plan_now;

    private List<PlanListBean> plan_list;

    //plan_now 在 plan_list 中的位置
    private int plan_index;

    //plan_list 的讲次名称，顺序同 plan_list
    private List<String> show_plan_list;

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public int getTeam_id() {
        return team_id;
    }

    public void setTeam_id(int team_id) {
        this.team_id = team_id;
    }

    public int getPlan_now() {
        return plan_now;
    }

    public void setPlan_now(int plan_now) {
        this.plan_now = plan_now;
    }

    public List<PlanListBean> getPlan_list() {
        return plan_list;
    }

    public void setPlan_list(List<PlanListBean> plan_list) {
        this.plan_list = plan_list;
    }

    public int getPlan_index() {
        return plan_index;
    }

    public void setPlan_index(int plan_index) {
        this.plan_index = plan_index;
    }

    public List<String> getShow_plan_list() {
        return show_plan_list;
    }

    public void setShow_plan_list(List<String> show_plan_list) {
        this.show_plan_list = show_plan_list;
    }

    /**
     * 讲次. Serializable because plan lists are passed between activities as intent extras.
     */
    public static class PlanListBean implements Serializable {

        private int plan_id;

        private String plan_name = "";

        //第几讲
        private int plan_num;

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

        public int getPlan_num() {
            return plan_num;
        }

        public void setPlan_num(int plan_num) {
            this.plan_num = plan_num;
        }
    }
}
