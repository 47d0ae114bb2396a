/*
 * Plain holder for the logged-in teacher, filled field by field through setters; of its eight
 * fields only the phone can be read back.
 */
package com.evrirex.counseloroa.base.entity;

/**
 * The logged-in teacher as the login answer describes them.
 */
public class MyUserInfoEntity {
    private String userKey;
    private int teacherId;
    private String phone;
    private String name_chinese;
    private String weixin_id;
    private String psid;
    private String pspwd;
    private int teacher_type;

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    /**
     * Phone is the only value exposed here; the other fields are set but nothing in this class
     * reads them.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setName_chinese(String name_chinese) {
        this.name_chinese = name_chinese;
    }

    public void setWeixin_id(String weixin_id) {
        this.weixin_id = weixin_id;
    }

    public void setPsid(String psid) {
        this.psid = psid;
    }

    public void setPspwd(String pspwd) {
        this.pspwd = pspwd;
    }

    public void setTeacher_type(int teacher_type) {
        this.teacher_type = teacher_type;
    }
}
