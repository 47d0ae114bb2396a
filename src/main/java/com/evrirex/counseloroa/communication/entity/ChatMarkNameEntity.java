package com.evrirex.counseloroa.communication.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

import java.util.List;

/**
 * 标记名单：the picture-tag marks of one plan of a class, grouped by study team. Setters are there
 * for fastjson; the nested classes are public static so fastjson can build them.
 */
public class ChatMarkNameEntity extends BaseEntity {

    private int plan_id;

    private List<ListBeanX> list;

    public int getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(int plan_id) {
        this.plan_id = plan_id;
    }

    public List<ListBeanX> getList() {
        return list;
    }

    public void setList(List<ListBeanX> list) {
        this.list = list;
    }

    /**
     * One study team (team_id 0 when the class has none) and its marked students.
     */
    public static class ListBeanX {

        private int team_id;

        private List<ListBean> list;

        public int getTeam_id() {
            return team_id;
        }

        public void setTeam_id(int team_id) {
            this.team_id = team_id;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One mark: the mark text and the students it was given to.
         */
        public static class ListBean {

            private String mark_ans = "";

            private String stu_name_info = "";

            public String getMark_ans() {
                return mark_ans;
            }

            public void setMark_ans(String mark_ans) {
                this.mark_ans = mark_ans;
            }

            public String getStu_name_info() {
                return stu_name_info;
            }

            public void setStu_name_info(String stu_name_info) {
                this.stu_name_info = stu_name_info;
            }
        }
    }
}
