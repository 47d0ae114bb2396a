/*
 * Bridges UI code and the background ChatService. Once the user is logged in, it starts and binds
 * the service, schedules a repeating alarm broadcast, and keeps the bound service reference that
 * every send method depends on. Socket events arrive in dealMessage as integer codes and become
 * EventBus refresh events for list screens, while network state arrives through the listener
 * interface. The send methods forward to the service's chat manager only after the binding has
 * completed; otherwise they flag a host error, show a toast, notify the registered
 * ChatActivityToRoomBll and upload an event log. Room queries and deletes go straight to the
 * database DAOs.
 */
package com.evrirex.counseloroa.communication.business;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.business.BaseBll;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.utils.AppUtils;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.communication.broadcast.AlarmBroadcastReceiver;
import com.evrirex.counseloroa.communication.business.connect.ConnectMsgType;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;
import com.evrirex.counseloroa.communication.entity.RoomEntity;
import com.evrirex.counseloroa.communication.event.ChatEvent;
import com.evrirex.counseloroa.communication.impl.ChatActivityToRoomBll;
import com.evrirex.counseloroa.communication.service.ChatService;
import com.evrirex.counseloroa.homework.cloud.entity.XesCloudResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * One shared object per process. It owns the ServiceConnection and is also the net-state listener
 * registered on ChatService, so fields set in the binding callback are seen by every caller of
 * getInstance.
 */
public class RoomBll extends BaseBll implements ChatService.OnNetStateChangeListener {

    /**
     * Created lazily by getInstance and never reset here, so the binder and service fields outlive
     * any single activity.
     */
    private static RoomBll mBllChatList = null;
    private ChatService.ChatServerBinder chatServerBinder;//内部的服务
    /**
     * Null until onServiceConnected runs; each send method checks it together with its
     * mChatManager before forwarding.
     */
    private ChatService mChatService;//正式的服务
    /**
     * Kept apart from mContext because mContext is overwritten on each getInstance call; toasts
     * and service-running checks use this one.
     */
    private Context mcontext;

    private RoomBll(Context context) {
        super(context);
        mcontext = context.getApplicationContext();
    }

    /**
     * The first call stores the context in mContext and its application context in mcontext. Later
     * calls replace only mContext, so mcontext always keeps the application context from the first call.
     */
    public static RoomBll getInstance(Context context) {
        if (mBllChatList == null) {
            mBllChatList = new RoomBll(context);
        } else {
            mBllChatList.mContext = context;
        }
        return mBllChatList;
    }

    /**
     * Does nothing unless the shared login flag is set. The service is both started and bound: a
     * started service keeps running after unbinding, while the binding delivers the ChatService
     * instance to serviceConnection. Binding through the application context keeps it from being
     * tied to an activity.
     */
    public void initService() {
        boolean isAlreadyLogin = CRMBaseApplication.baseApplication.shareDataManager.getIsAlreadyLogin();
        if (!isAlreadyLogin)
            return;
        Intent serviceIntent = new Intent(mContext.getApplicationContext(), ChatService.class);
        serviceIntent.putExtra("is_already_login", isAlreadyLogin);
        mContext.startService(serviceIntent);
        mContext.getApplicationContext().bindService(new Intent(mContext.getApplicationContext(), ChatService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // The PendingIntent uses request code 0 and no flags, so a later call builds a matching
        // intent and AlarmManager replaces the earlier schedule instead of adding a second one;
        // RTC_WAKEUP wakes the device for each firing.
        AlarmManager manager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        /*一分钟后首次触发，之后每五分钟重复*/
        manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1 * 60 * 1000, 300 * 1000,
                PendingIntent.getBroadcast(mContext, 0,
                        new Intent(mContext, AlarmBroadcastReceiver.class), 0));
    }

    @SuppressLint("HandlerLeak")
    public void dealMessage(int code, Object object) {
        switch (code) {
            case ConnectMsgType.newMessage://新消息
                Log.e("=====", "newmessage");
                EventBus.getDefault().post(new ChatEvent.RefreshChatListDataEvent());
                EventBus.getDefault().post(new ChatEvent.RefreshChatRoomListDataEvent());
                break;
            case ConnectMsgType.createGroup://创建聊天室
                Log.e("=====", "creategroup");
                EventBus.getDefault().post(new ChatEvent.RefreshChatRoomListDataEvent());
                break;
            case ConnectMsgType.addGrouper://增加人员
                Log.e("====", "addgrouper");
                break;
            case ConnectMsgType.deleteGrouper://删除人员
                Log.e("====", "deletegrouper");
                break;
            case ConnectMsgType.deleteGroup://删除会话
                Log.e("=====", "deletegroup");
                EventBus.getDefault().post(new ChatEvent.RefreshChatRoomListDataEvent());
                break;
            case ConnectMsgType.transferOwne://转换主人
                Log.e("====", "transferowne");
                break;
            case ConnectMsgType.updateNotice:
                EventBus.getDefault().post(new ChatEvent.RefreshChatListDataEvent());
                EventBus.getDefault().post(new ChatEvent.RefreshChatRoomListDataEvent());
                break;
            case ConnectMsgType.group_invitation://社群组邀请
                Log.e("====", "group_invitation");
                break;
            case ConnectMsgType.rename_chatroom_nickname://修改会话成员昵称
                Log.e("====", "rename_chatroom_nickname");
                EventBus.getDefault().post(new ChatEvent.RefreshChatListDataEvent());
                EventBus.getDefault().post(new ChatEvent.RefreshChatRoomListDataEvent());
                break;
            case ConnectMsgType.bind_info://传递绑定信息
                Log.e("====", "bind_info");
                EventBus.getDefault().post(new ChatEvent.RefreshChatListDataEvent());
                EventBus.getDefault().post(new ChatEvent.RefreshChatRoomListDataEvent());
                break;
            case ConnectMsgType.contact_change://监听老师组成员变化
                Log.e("====", "contact_change");
                EventBus.getDefault().post(new ChatEvent.RefreshChatListDataEvent());
                EventBus.getDefault().post(new ChatEvent.RefreshChatRoomListDataEvent());
                break;
            case ConnectMsgType.sendMsgSuccess://发送消息成功
                Log.e("=====send", "sendmsgsuccess " + object);
                // For this code object is cast to ChatMessageEntity, so the sender must pass that
                // type or null; any other type throws ClassCastException here.
                EventBus.getDefault().post(new ChatEvent.RefreshSendMsgItem((ChatMessageEntity) object));
                break;
            case ConnectMsgType.sendMsgFail://发送消息失败
                Log.e("=====", "sendmsgfail");
                // A failed send and an outgoing send both post SendNewMsgEvent, so subscribers
                // cannot tell them apart by event type.
                EventBus.getDefault().post(new ChatEvent.SendNewMsgEvent());
                break;
            case ConnectMsgType.sendMsg://发送消息
                Log.e("====", "sendmsg");
                EventBus.getDefault().post(new ChatEvent.SendNewMsgEvent());
                break;
            case ConnectMsgType.host_failed:
                Log.e("====", "host_failed");
                EventBus.getDefault().post(new ChatEvent.NoticeHostFailedEvent());
                break;
        }
    }

    /**
     * 解绑服务关闭连接
     */
    public void unbindService() {
        // The event log is uploaded before unbinding, so the call is recorded even when the unbind
        // itself fails.
        Map<String, String> map = new HashMap<>();
        map.put("action", "主动解绑服务");
        map.put("businessid", "oa_all");
        map.put("description", "根本");
        map.put("submitTime", System.currentTimeMillis() + "");
        UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
        try {
            // Android throws IllegalArgumentException when unbinding a connection that is not
            // registered; the empty catch lets this run from onServiceDisconnected or be called
            // twice without crashing. Only the binding is dropped, and a service also started with
            // startService keeps running.
            mContext.getApplicationContext().unbindService(serviceConnection);
        } catch (Exception e) {
        }
    }

    public List<RoomEntity> getRoomEntities() {
        Log.e("====", "select2");
        // A synchronous DAO read; the list is returned exactly as the DAO produces it.
        return dbManager.getRoomDao().findRoomeEntities();
    }

    public void deleteRoom(RoomEntity entity) {
        // The log is uploaded after the delete and uses the whole entity, serialized by fastjson,
        // as its description.
        dbManager.getRoomDao().delectRoom(entity);
        Map<String, String> map = new HashMap<>();
        map.put("action", "删除会话和对应消息");
        map.put("businessid", "oa_all");
        map.put("description", JSON.toJSONString(entity));
        map.put("submitTime", System.currentTimeMillis() + "");
        UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
    }

    public void updateRoomUnreadType(String roomId) {
        // Delegates to the chat DAO with roomId as the key; no EventBus event is posted here.
        dbManager.getChatDao().updataRoomUnreadMsg(roomId);
    }

    @Override
    public void onNetStateChange(int status) {
        // Only status 0 counts as connected; any other value, such as 1 or -1, posts
        // OnNetWorkConnectStatus(false).
        if (status == 0)
            EventBus.getDefault().post(new ChatEvent.OnNetWorkConnectStatus(true));
        else
            EventBus.getDefault().post(new ChatEvent.OnNetWorkConnectStatus(false));
    }

    /**
     * 服务连接建立回调
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        // The cast to ChatServerBinder holds only when the service runs in this process.
        // Registering the listener through getInstance also replaces mContext with the application
        // context. The logged description ends in true or false depending on whether getService
        // returned a service.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            chatServerBinder = (ChatService.ChatServerBinder) service;
            mChatService = chatServerBinder.getService();
            ChatService.setOnNetStateChangeListener(RoomBll.getInstance(mContext.getApplicationContext()));
            Map<String, String> map = new HashMap<>();
            map.put("action", "mservice");
            map.put("businessid", "oa_all");
            map.put("description", "绑定service" + (mChatService != null) + "");
            map.put("submitTime", System.currentTimeMillis() + "");
            UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
        }

        // Android calls this when the bound service's process dies, not on a normal unbind.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The static error flag and message are set first, so UI reading AppStaticData sees
            // the failure even when the cleanup below is skipped.
            AppStaticData.HostError = true;
            AppStaticData.LoginErrorMessge = "服务断联，请点击重启服务!";
            // If the system still reports ChatService running, this instance drops its binding and
            // hands the service to ChatEnter.destoryService. The check matches on the fully
            // qualified class name, so moving ChatService means updating this string.
            if (AppUtils.isServiceRun(mcontext.getApplicationContext(), "com.evrirex.counseloroa.communication.service.ChatService")) {
                RoomBll.getInstance(mcontext.getApplicationContext()).unbindService();
                ChatEnter.destoryService(mcontext.getApplicationContext());
                Log.e("====onservicediscon", "杀死服务");
            }
            Log.e("====onServiceDisconnec", "onServiceDisconnected" + AppUtils.isServiceRun(mcontext, "com.evrirex.counseloroa.communication.service.ChatService"));
            Map<String, String> map = new HashMap<>();
            map.put("action", "mservice");
            map.put("businessid", "oa_all");
            map.put("description", "onServiceDisconnected");
            map.put("submitTime", System.currentTimeMillis() + "");
            UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
        }
    };

    /**
     * Only this method and sendReMessage upload a log when the hand-off succeeds; the other send
     * methods log only on failure.
     */
    public void sendMessage(ChatMessageEntity entity) {
        Log.e("====send", "send");
        if (mChatService != null && mChatService.mChatManager != null) {
            mChatService.mChatManager.sendMessage(entity);
            Map<String, String> map = new HashMap<>();
            map.put("action", "发送消息");
            map.put("businessid", "oa_all");
            map.put("description", "send " + JSON.toJSONString(entity));
            map.put("submitTime", System.currentTimeMillis() + "");
            UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
        } else {
            Log.e("====mchatservice", "null" + AppUtils.isServiceRun(mcontext, "com.evrirex.counseloroa.communication.service.ChatService"));
            AppStaticData.HostError = true;
            AppStaticData.LoginErrorMessge = "服务断联，请点击重启服务!";
            // The message is not queued or retried here; the registered ChatActivityToRoomBll
            // callback is the only hook for the caller to react, and it is skipped when none was
            // set.
            if (chatActivityToRoomBll != null)
                chatActivityToRoomBll.request();
            XESToastUtils.showToastLong(mcontext, "服务连接失败，请退出重试！");
            Map<String, String> map = new HashMap<>();
            map.put("action", "mchatservice1");
            map.put("businessid", "oa_all");
            // The description joins two booleans without separators; for example, a missing
            // service that the system still reports running gives chatservicefalsetrue. The action
            // tags mchatservice1 to mchatservice5 show which send method failed.
            map.put("description", "chatservice" + (mChatService == null ? false : true) + AppUtils.isServiceRun(mcontext, "com.evrirex.counseloroa.communication.service.ChatService"));
            map.put("submitTime", System.currentTimeMillis() + "");
            UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
        }
    }

    /**
     * Uses the same guard as sendMessage but calls sendReMessage on the chat manager, and its
     * toast text differs on failure.
     */
    public void sendReMessage(ChatMessageEntity entity) {
        Log.e("====resend", "send");
        if (mChatService != null && mChatService.mChatManager != null) {
            mChatService.mChatManager.sendReMessage(entity);
            Map<String, String> map = new HashMap<>();
            map.put("action", "重新发送消息");
            map.put("businessid", "oa_all");
            map.put("description", "send " + JSON.toJSONString(entity));
            map.put("submitTime", System.currentTimeMillis() + "");
            UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
        } else {
            AppStaticData.HostError = true;
            AppStaticData.LoginErrorMessge = "服务断联，请点击重启服务!";
            XESToastUtils.showToastLong(mcontext, "服务连接失败，正在重试！");
            if (chatActivityToRoomBll != null)
                chatActivityToRoomBll.request();
            Map<String, String> map = new HashMap<>();
            map.put("action", "mchatservice2");
            map.put("businessid", "oa_all");
            map.put("description", "chatservice" + (mChatService == null ? false : true) + AppUtils.isServiceRun(mcontext, "com.evrirex.counseloroa.communication.service.ChatService"));
            map.put("submitTime", System.currentTimeMillis() + "");
            UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
        }
    }

    /**
     * Nothing is logged when forwarding succeeds; token and comeFrom pass through to the chat
     * manager unchanged.
     */
    public void sendMessageForResources(List<XesCloudResult> resourceList, String token, String roomId, String hostHSSID, String subject, int comeFrom) {
        if (mChatService != null && mChatService.mChatManager != null)
            mChatService.mChatManager.sendMessageForResources(resourceList, token, roomId, hostHSSID, subject, comeFrom);
        else {
            AppStaticData.HostError = true;
            AppStaticData.LoginErrorMessge = "服务断联，请点击重启服务!";
            XESToastUtils.showToastLong(mcontext, "服务连接失败，正在重试！");
            if (chatActivityToRoomBll != null)
                chatActivityToRoomBll.request();
            Map<String, String> map = new HashMap<>();
            map.put("action", "mchatservice3");
            map.put("businessid", "oa_all");
            map.put("description", "chatservice" + (mChatService == null ? false : true) + AppUtils.isServiceRun(mcontext, "com.evrirex.counseloroa.communication.service.ChatService"));
            map.put("submitTime", System.currentTimeMillis() + "");
            UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
        }

    }

    /**
     * The failure action tag here is mchatservice5, while sendMessageForVoice uses mchatservice4.
     */
    public void sendMessageForFile(List<XesCloudResult> resourceList, String setSender, String roomId, String hostHSSID, String subject) {
        if (mChatService != null && mChatService.mChatManager != null)
            mChatService.mChatManager.sendMessageForFile(resourceList, setSender, roomId, hostHSSID, subject);
        else {
            AppStaticData.HostError = true;
            AppStaticData.LoginErrorMessge = "服务断联，请点击重启服务!";
            XESToastUtils.showToastLong(mcontext, "服务连接失败，正在重试！");
            if (chatActivityToRoomBll != null)
                chatActivityToRoomBll.request();
            Map<String, String> map = new HashMap<>();
            map.put("action", "mchatservice5");
            map.put("businessid", "oa_all");
            map.put("description", "chatservice" + (mChatService == null ? false : true) + AppUtils.isServiceRun(mcontext, "com.evrirex.counseloroa.communication.service.ChatService"));
            map.put("submitTime", System.currentTimeMillis() + "");
            UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
        }
    }

    public void sendMessageForVoice(List<XesCloudResult> resourceList, String token, String roomId, String hostHSSID, String subject, int comeFrom) {
        if (mChatService != null && mChatService.mChatManager  != null)
            mChatService.mChatManager.sendMessageForVoice(resourceList, token, roomId, hostHSSID, subject, comeFrom);
        else {
            AppStaticData.HostError = true;
            AppStaticData.LoginErrorMessge = "服务断联，请点击重启服务!";
            XESToastUtils.showToastLong(mcontext, "服务连接失败，请退出重试！");
            if (chatActivityToRoomBll != null)
                chatActivityToRoomBll.request();
            Map<String, String> map = new HashMap<>();
            map.put("action", "mchatservice4");
            map.put("businessid", "oa_all");
            map.put("description", "chatservice" + (mChatService == null ? false : true) + AppUtils.isServiceRun(mcontext, "com.evrirex.counseloroa.communication.service.ChatService"));
            map.put("submitTime", System.currentTimeMillis() + "");
            UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
        }
    }


    /**
     * Returns null until onServiceConnected has run.
     */
    public ChatService getmChatService() {
        return mChatService;
    }

    /**
     * A single listener slot: setting a new value replaces the old one, and the process-wide
     * singleton keeps the listener referenced until it is replaced.
     */
    private ChatActivityToRoomBll chatActivityToRoomBll;

    public void setChatActivityToRoomBll(ChatActivityToRoomBll chatActivityToRoomBll) {
        this.chatActivityToRoomBll = chatActivityToRoomBll;
    }
}
