/*
 * Base for response handlers. A subclass implements responseImpCallBack to handle a
 * ResponseEntity, and the type field, set through setType, records which request the response
 * belongs to using one of the int codes declared here. All 103 codes are distinct, so a switch on
 * getType() can tell every request apart. They are not declared in numeric order, and 7, 11, 16,
 * 17 and 19 to 21 are not assigned.
 */
package com.evrirex.counseloroa.base.impl;

import com.evrirex.counseloroa.base.entity.ResponseEntity;

public abstract class ResponseCallBack {
    /**
     * Codes are matched by value only, so a new one must differ from every number already taken in
     * this class.
     */
    public static final int LOGIN = 1;
    public static final int GETCLASSESLIST = 2;
    public static final int GETSTULIST = 3;
    public static final int SEARCHSTUDENT = 4;
    public static final int STUDENTUPDATEINFO = 5;
    public static final int GETSTUPLANINFO = 6;
    /**
     * Declared before GETMESSAGES and MESSAGEACK, yet numbered 10, after their 8 and 9.
     */
    public static final int GETVERSIONNUM = 10;
    public static final int GETMESSAGES = 8;
    public static final int MESSAGEACK = 9;
    public static final int INTOSTU = 31;
    public static final int OUTSTU = 32;
    public static final int SETTOPPING = 71;
    public static final int GETFAVORITES = 70;

    public static final int MSGCONTENT = 15;

    public static final int PLANLIST = 14;

    public static final int STUDETAILINFO = 13;
    public static final int SENDMESSAGE = 12;

    public static final int NSTUDETAILINFO = 34;

    public static final int MODDIFYPHONE = 27;

    public static final int TTS = 36;

    public static final int STUDETAILBUY = 35;

    public static final int ANSWEQUESTION = 52;
    public static final int PREPAREHOMEWORK = 28;

    public static final int DETAILTABLE = 37;

    public static final int MSGNEWSTUDENT = 38;

    public static final int STUDETAILMYCLASS = 44;

    public static final int STUDETAILSTASTIC = 45;
    public static final int STUDETAILLEAVE = 46;

    public static final int DROPSTU = 33;

    public static final int STUPLANDETAILH5 = 47;

    public static final int STUDETAILNOTE = 49;

    public static final int PLANSTU = 30;
    public static final int PLANDETAILLEARNINFO = 48;
    public static final int CLASSSTASTIC = 29;

    public static final int GETNEWSTULIST = 39;
    public static final int GETASSTASKLIST = 40;
    public static final int GETCORRECTLIST = 41;

    public static final int STULEAVEUPDATE = 50;
    public static final int DELETENOTE = 51;
    public static final int GETLIVELIST = 42;
    public static final int GETOFFLINELIST = 43;
    /**
     * HOMEWORKREJECT at 18 and CORRECTREFUSE at 26 are separate codes, so a handler sees them as
     * different requests.
     */
    public static final int HOMEWORKREJECT = 18;
    public static final int CLASSPAPERLIST = 24; //作业批改我的班级
    public static final int STUHOMEWORK = 25;//学生作业列表（作业批改)
    public static final int CORRECTREFUSE = 26;//驳回作业
    public static final int CALLSTU = 22;//查看学生

    public static final int HOMEWORKCLASSLIST = 23;//家长作业展示

    /**
     * The highest codes are not in order either: 104 sits among the 90s here, while 103 and 105
     * are declared further down.
     */
    public static final int CRMOPENROOM = 104;
    public static final int CORRECTSTATUS = 94;//改变学生作业存储点击事件

    public static final int CHATROOMS = 59;
    public static final int CHATROOMMEMBERS = 57;
    public static final int CHATSEARCHCONTACTS = 73;
    public static final int CHATCONTACTOBJ = 65;
    public static final int CHATROOMMEMBEROBJ = 66;
    public static final int CHATLEARNMATERIALS = 76;
    public static final int CHATCLASSINFO = 77;
    public static final int SAVEFAVORITEMSG = 68;
    public static final int REPOERACTIVE = 69;
    public static final int DELFAVORITE = 72;
    public static final int TEACHERWXID = 56;

    public static final int CONTACTSREADMSGID = 61;
    public static final int FRIENDSCIRCLE = 75;
    public static final int MASSMESSAGE = 74;
    public static final int CLASSUPDATEINFO = 62;
    public static final int PUllGROUPMEMBER = 63;
    public static final int PUSHGROUPMEMBER = 64;
    public static final int GROUPOPERATION = 60;
    public static final int GETALLSTUBINDINFO = 58;
    public static final int MSGRECORDNO = 67;
    public static final int ADDCONTACTPICTURES = 91;
    public static final int DELCONTACTPICTURES = 92;
    public static final int GETCONTACTPICTURES = 89;
    public static final int GETALLMARKNAME = 90;
    public static final int GETCHATMARKNAMECLASSLIST = 99;
    public static final int GETPHONENUM = 53;
    public static final int MSGRECORD = 54;
    public static final int CHATCONTACTS = 55;

    public static final int GETALLCONTACT = 81;
    public static final int STUBIND = 79;
    public static final int STUUNBIND = 80;
    public static final int GETDROPLIST = 83;
    public static final int GETSTUPHONE = 82;
    public static final int GETSYSTEMMSG = 78;
    public static final int KQCLASSLIST = 93;
    public static final int KQFETCHCOULDWORK = 86;
    public static final int KQPLANLIST = 84;
    public static final int KQCOMMITLIST = 85;

    public static final int PARTTIMETASK = 87;
    public static final int PARTTIMECORRECT = 88;

    public static final int GETSTUCLASSINFO = 96;

    public static final int GETFULLIMG = 95;
    public static final int GETGROUPCLASSINFO = 97;
    public static final int GETCLASSPLAN = 98;

    public static final int GTETEAMSTULIST = 100;

    public static final int GETDROPCONFIRM = 101;
    public static final int GTEDROPUPLOAD = 102;

    public static final int GETAUTHTOKEN = 103;
    /**
     * 105 is its own code, distinct from GETAUTHTOKEN at 103, so a handler can tell the two
     * requests apart.
     */
    public static final int GETAUTHTOKENCESHI = 105;

    public static final int GETTAGDETAIL = 106;
    /**
     * SELECTDISTURBTAG, ADDSTUDENTDISTURBTAG and DISTURBTAGNUMS take the consecutive codes 107 to
     * 109.
     */
    public static final int SELECTDISTURBTAG = 107;
    // 提示不被打扰
    public static final int ADDSTUDENTDISTURBTAG = 108;
    public static final int DISTURBTAGNUMS = 109;

    //学生基本信息
    public static final int STUDETAILMYCLASSFORMATRIX = 110;

    /**
     * 请求标记
     */
    private int type; //请求类型，用来区分调用的是哪个接口

    /**
     * Returns 0 until setType is called, and 0 matches none of the codes above.
     */
    public int getType() {
        return type;
    }

    /**
     * Takes any int; nothing checks it against the declared codes.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Each subclass decides here how to handle the reply; getType() is the only state this base
     * class offers for choosing a branch.
     */
    public abstract void responseImpCallBack(ResponseEntity responseEntity);
}
