/*
 * Int error codes from 0 to 3, as carried in the type of ChatEvent.ReConnect.
 */
package com.evrirex.counseloroa.communication.event;

public class ErrorMsgType {
    //  不报错
   public static final int NOError = 0;
    //  主机未连接
    public static final int HostError = 1;
    //  通讯录未更新
    public static final int ContactsError = 2;
    //  未登录
    public static final int AccountError = 3;
}
