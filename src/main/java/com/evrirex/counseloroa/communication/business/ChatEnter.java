/*
 * Static entry points for the chat service: starting delegates to RoomBll's singleton, and
 * stopping stops ChatService directly and then uploads an interaction event log recording the
 * manual stop.
 */
package com.evrirex.counseloroa.communication.business;

import android.content.Context;
import android.content.Intent;

import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.communication.service.ChatService;

import java.util.HashMap;
import java.util.Map;

public class ChatEnter {


    /**
     * 初始化聊天服务
     *
     * @param context
     */
    public static void initService(Context context) {
        RoomBll.getInstance(context).initService();
    }

    /**
     * 主动停止聊天服务
     *
     * @param context
     */
    public static void destoryService(Context context) {

        context.stopService(new Intent(context, ChatService.class));
        //上传log
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("action", "主动杀死服务");
        stringStringMap.put("businessid", "oa_all");
        stringStringMap.put("description", "根本");
        // submitTime is in milliseconds, unlike the seconds timestamps used when signing search
        // requests.
        stringStringMap.put("submitTime", "" + System.currentTimeMillis());
        UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, stringStringMap);
    }

}
