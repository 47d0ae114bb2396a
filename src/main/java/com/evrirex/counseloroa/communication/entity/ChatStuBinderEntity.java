/*
 * Links a chat account (wx_id, the primary key supplied by the caller) to a student id and a
 * custom name in the chat_stu_binder table through xUtils, so each account has at most one binding
 * row.
 */
package com.evrirex.counseloroa.communication.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 微信绑定学生
 *
 */
@Table(name = "chat_stu_binder")
public class ChatStuBinderEntity extends BaseEntity {

    //微信号
    @Column(name = "wx_id", isId = true, autoGen = false)
    private String wx_id = "";

    //学生id
    @Column(name = "stu_id")
    private int stu_id;

    //自定义名字
    @Column(name = "chatbinder_custom_name")
    private String custom_name = "";

    public String getWx_id() {
        return wx_id;
    }

    public void setWx_id(String wx_id) {
        this.wx_id = wx_id;
    }

    public int getStu_id() {
        return stu_id;
    }

    public void setStu_id(int stu_id) {
        this.stu_id = stu_id;
    }

    /**
     * The field is custom_name but its column is chatbinder_custom_name, so SQL queries must use
     * the column name.
     */
    public String getCustom_name() {
        return custom_name;
    }

    public void setCustom_name(String custom_name) {
        this.custom_name = custom_name;
    }
}
