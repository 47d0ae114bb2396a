/*
 * Adds teacher, page, device and counselor fields to an event-log map and passes it to
 * UmsAgentManager under a fixed event id. The log type picks the method string that goes with the
 * upload. init must run before any upload, because every upload reads the static Context and
 * ShareDataManager that init stores.
 */
package com.evrirex.counseloroa.base.utils;

import android.content.Context;

import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.manager.ShareDataManager;
import com.evrirex.counseloroa.base.utils.umsagent.UmsAgentManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计工具
 */
public class UpLoadLogUtil {
    private static Context mContext;
    private static ShareDataManager mShareDataManager;
    public enum LogType {EXHIBITIONLOG,INTERATIONLOG}


    //日志类型对应的上报方法
    public  static  final Map<LogType,String> logTypes= new HashMap<>();
    static {
        logTypes.put(LogType.EXHIBITIONLOG,"a.gif");
        logTypes.put(LogType.INTERATIONLOG,"b.gif");
    }

    public static void init(Context context, ShareDataManager shareDataManager){
        mContext=context;
        mShareDataManager = shareDataManager;
    }
    /**
     * Writes into the caller's map, replacing any value it already held under these five keys.
     * teacherId becomes a string by appending an empty string.
     */
    public static void upLoadEventLog(LogType type, Map<String,String> logMap){
        logMap.put("teacherId",mShareDataManager.getTeacherId()+"");
        logMap.put("system","android");
        logMap.put("currentPageName",mShareDataManager.getCurrentPager());
        // deviceId is the brand and the model joined by one space.
        logMap.put("deviceId",AppStaticData.DeviceBrand+" "+AppStaticData.SystemModel);
        logMap.put("name_chinese",AppStaticData.counselorName);
        mUpLoadEventLog(mContext,logTypes.get(type),logMap);
    }

    private static void mUpLoadEventLog(Context context, String logmethed, Map<String,String> logMap){
        UmsAgentManager.umsAgentOtherBusiness(context,"1000031",logmethed,logMap);
    }
    public void onPause(){
    }

    public void onResume(){
    }

}
