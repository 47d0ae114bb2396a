/*
 * Holds the app's shared state in public static fields that any screen or business class reads and
 * writes directly, with no synchronisation. The values last only as long as the process, and the
 * class itself never clears them. Fields fall into device and app info, session, classes and
 * plans, paging, filters, and lists. The selected* lists and classIdName start empty, while the
 * other list fields start null until a screen assigns them.
 */
package com.evrirex.counseloroa.base.data;

import com.evrirex.counseloroa.assignment.entity.AssignmentNewEntity;
import com.evrirex.counseloroa.assignment.entity.OfflineStuListEntity;
import com.evrirex.counseloroa.communication.entity.ChatPictureTagEntity;
import com.evrirex.counseloroa.shortMessage.entity.ShortMessageEntity;
import com.evrirex.counseloroa.student.entity.PlanstuEntity;
import com.evrirex.counseloroa.student.entity.StuEntity;
import com.evrirex.counseloroa.student.entity.StuLeaveEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide state shared between screens: the device and app info recorded at start, the
 * session's tokens and error flags, paging state and counts of the lists, and the current
 * selections.
 */
public class AppStaticData {
    /** Version of the user database; DBManager runs its upgrade script below it. */
    public static final int DB_VERSION = 20170900;

    // device and app, recorded at start
    public static String SystemModel;
    public static String SystemLanguage;
    public static String SystemVersion;
    public static String DeviceBrand;
    public static String versionName;
    /**
     * Kept as a String. AppBll uses it in the update dialog's title, and in the fallback file name
     * update_<versionCode>.apk when the download URL has no .apk name.
     */
    public static String versionCode;
    /**
     * The address AppBll.startUpdate downloads. If it is empty, the download does not start and
     * the user gets a toast instead.
     */
    public static String updateUrl;
    public static boolean needUpdate;
    public static boolean needForceUpdate;
    public static boolean isInitAppSetting;
    public static String FileLoggerMsg = "";

    // session
    public static String authorizationToken = "";
    public static String wx_id = "";
    /**
     * PartTimeHomeActivity overwrites it with the saved counsellor name in its onCreate.
     */
    public static String counselorName = "";
    public static String user_head_url;
    public static String qrcode;
    public static String ReportUrl;
    public static int BUSINESS_TYPE;
    public static boolean HostError;
    /**
     * AccountError and ContactsError each have a matching message field below, and both messages
     * start empty.
     */
    public static boolean AccountError;
    public static boolean ContactsError;
    public static String LoginErrorMessge = "";
    public static String accountErrorMessage = "";
    public static String contactsErrorMessage = "";
    /**
     * Set true in PartTimeHomeActivity.onCreate once a home screen has been created.
     */
    public static boolean homeActivity;
    /**
     * Rewritten by PushMessageCallback.onBind with every bind result, so a failed bind sets it
     * back to false.
     */
    public static boolean isNoticeBinded;
    public static boolean isRefreshChatTitle;
    public static boolean isMyMessageFragmentShow;
    public static int unReadMessageNum;
    public static int msgShownType;
    public static int msgflag;
    public static int intentPosition;
    public static int currentMsgId;
    public static int mornreadMsg;
    public static int AQtoAnswerNum;
    public static int AQwarningNum;

    // classes and plans
    public static int classId;
    public static int courseId;
    public static int planId;
    public static int classType;
    public static int shortClassType;
    public static int myclassintentid;
    public static int mornread;
    public static int mornPlanRead;
    public static String planName;
    public static String subjectName;
    public static String courseType;
    public static String currentClassName;
    public static String currentClassNum;
    public static String currentClassTime;
    public static String curstuname;
    public static String curPlanNo;
    public static int curplansum;
    /**
     * Starts as an empty map from class id to class name.
     */
    public static Map<Integer, String> classIdName = new HashMap<>();

    // page sizes, pages and totals of the lists
    public static int classoffset = 20;
    public static int planlistoffset = 20;
    public static int planoffset = 20;
    public static int stuoffset = 20;
    public static int lazyoffset = 20;
    /**
     * Every page counter starts at 1, while its matching total starts at 0 until it is set.
     */
    public static int classpage = 1;
    public static int classnum;
    public static int planpage = 1;
    public static int plannum;
    public static int planstupage = 1;
    public static int planstunum;
    public static int stuallpage = 1;
    public static int stuallnum;
    public static int stuintopage = 1;
    public static int stuintonum;
    public static int stuoutpage = 1;
    public static int stuoutnum;
    public static int studroppage = 1;
    public static int studropnum;
    public static int lazypage = 1;
    public static int lazynum;
    public static int assnewpage = 1;
    public static int assnewnum;
    public static int offlinenum;
    public static int favorite_sum;
    public static int StuALlTab;
    public static int StuInto;
    public static int StuOut;
    public static int StuDrop;
    public static int hwsoon_num;
    public static int correct_num;
    public static int soon_num;
    public static int wait_num;

    // filters and sorting
    public static String filter;
    public static String planstufilter;
    public static String stuBuyFilter;
    public static int stuSelectType;
    public static int planstuSelectType;
    /**
     * The two sort labels start with the same text; stuSelectType and planstuSelectType start at 0
     * beside them.
     */
    public static String selectTypeString = "进班时间正";
    public static String planstuselectstr = "进班时间正";
    public static boolean haveSelectedAll;

    // lists and selections
    public static ArrayList<StuEntity> allStuEntities;
    public static ArrayList<PlanstuEntity> planStuEntities;
    public static ArrayList<AssignmentNewEntity> AssNewEntities;
    public static ArrayList<OfflineStuListEntity> AssOfflineEntities;
    public static ArrayList<ShortMessageEntity> shortMessageEntities;
    public static ArrayList<ChatPictureTagEntity> pictureTagEntities;
    public static ArrayList<StuLeaveEntity> stuLeaveEntities;
    /**
     * These selection lists start empty and are shared by reference, so clearing one clears it for
     * every screen that holds it.
     */
    public static List<StuLeaveEntity> stuCanLeaveEntities = new ArrayList<>();
    public static List<StuLeaveEntity> selectedStuLeave = new ArrayList<>();
    public static List<StuLeaveEntity> selectedStuLeaveNo = new ArrayList<>();
    public static List<StuEntity> selectedStus = new ArrayList<>();
    public static List<AssignmentNewEntity> selectedAssNew = new ArrayList<>();
    public static List<OfflineStuListEntity> selectedOffline = new ArrayList<>();
    public static List<PlanstuEntity> selectedPlanStus = new ArrayList<>();
}
