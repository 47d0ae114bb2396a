/*
 * Integer codes 1 to 15, each distinct, naming kinds of connection events: group deletion,
 * creation, renaming and ownership transfer, member changes, invitations, message sending with its
 * success or failure, login binding, contact changes and host switch failure. Being static final
 * ints, they are compared by value.
 */
package com.evrirex.counseloroa.communication.business.connect;

public class ConnectMsgType {
    //删除群
    public static final int deleteGroup = 1;
    //新消息
    public static final int newMessage = 2;
    //添加群员
    public static final int addGrouper = 3;
    //新建群
    public static final int createGroup = 4;
    //删除群员
    public static final int deleteGrouper = 5;
    //群主转让
    public static final int transferOwne = 6;
    //群公告与群名称修改
    public static final int updateNotice = 7;
    //群邀请
    public static final int group_invitation = 8;
    //各种模式下的重命名群
    public static final int rename_chatroom_nickname = 9;
    //发送消息成功
    public static final int sendMsgSuccess = 10;
    //发送消息失败
    public static final int sendMsgFail = 11;
    //发送消息
    public static final int sendMsg = 12;
    //登陆消息通知
    public static final int bind_info = 13;
    //联系人变更
    public static final int contact_change = 14;
    //切换host失败
    public static final int host_failed = 15;
}
