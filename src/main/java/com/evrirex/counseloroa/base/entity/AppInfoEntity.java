/*
 * Plain holder for a login record: teacher id, login user name, password and app UUID, each read
 * and written through an unchecked getter and setter.
 */
package com.evrirex.counseloroa.base.entity;

public class AppInfoEntity {
    /**
     * Primitive int, so an unset id reads as 0 rather than null.
     */
    private int teacherId;
    private String loginUserName;
    private String passWord;
    private String appUUID;

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public String getLoginUserName() {
        return loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getAppUUID() {
        return appUUID;
    }

    public void setAppUUID(String appUUID) {
        this.appUUID = appUUID;
    }
}
