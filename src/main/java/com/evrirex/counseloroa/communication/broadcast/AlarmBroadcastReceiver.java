/*
 * On each broadcast, checks whether the user is logged in and whether the chat service is running,
 * looking it up by its fully qualified class name. If the user is logged in and the service is not
 * running, it records the event in analytics and the upload log, sets the shared AppStaticData
 * error flag and message, and posts ChatEvent.OnServiceConnectLoading on the default EventBus. In
 * every other case it only writes a log line.
 */
package com.evrirex.counseloroa.communication.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.utils.AppUtils;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.communication.event.ChatEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("====broadcast", CRMBaseApplication.baseApplication.shareDataManager.getIsAlreadyLogin() + "");
        if (CRMBaseApplication.baseApplication.shareDataManager.getIsAlreadyLogin()) {
            // The service is found only by this literal class name, so moving or renaming
            // ChatService makes this check report it as dead on every broadcast.
            if (!AppUtils.isServiceRun(context, "com.evrirex.counseloroa.communication.service.ChatService")) {
                Log.e("====alarm", "service意外死亡");
                MobclickAgent.onEvent(context, "service_destroy");
                Map<String, String> params = new HashMap<>();
                params.put("action", "service 被意外杀死");
                params.put("businessid", "oa_all");
                params.put("submitTime", "" + System.currentTimeMillis());
                UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, params);
                // The static error flag and message are set before the event is posted, so any
                // subscriber that reads them while handling the event sees the new values.
                AppStaticData.HostError = true;
                AppStaticData.LoginErrorMessge = "服务断联，请点击重启服务!";
                EventBus.getDefault().post(new ChatEvent.OnServiceConnectLoading(1, ""));
            } else {
                Log.e("====alarm", "服务正常！");
            }
        } else {
            Log.e("====alarm", "退出登录！");
        }
    }
}
