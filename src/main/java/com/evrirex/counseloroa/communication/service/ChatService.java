/*
 * Keeps chat running in a background Service. onCreate builds the ChatManager, loads its data and
 * starts listening for connectivity changes. Each startService call passes its Intent to
 * onStartConnect, and bound callers reach mChatManager through the service. onDestroy stops
 * listening, disconnects and clears the manager. Network changes are reported to one static
 * listener, and the manager is told to reconnect or drop the connection.
 */
package com.evrirex.counseloroa.communication.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.utils.NetWorkHelper;
import com.evrirex.counseloroa.communication.manager.ChatManager;

/**
 * 聊天服务：持有 ChatManager（ChatManager 再持有拉消息的 ChatConnection）。
 * startService 开始拉消息，bindService 拿到本服务以发送消息；
 * 网络变化时通知 OnNetStateChangeListener（0 为已连接，1 为断开）并重连或断开。
 */
public class ChatService extends Service {

    /**
     * 网络状态监听，status 为 0 表示已连接，其他为断开
     */
    public interface OnNetStateChangeListener {
        void onNetStateChange(int status);
    }

    /**
     * Static, so one listener is shared by every service instance and stays set until replaced;
     * passing null clears it.
     */
    private static OnNetStateChangeListener onNetStateChangeListener;

    public static void setOnNetStateChangeListener(OnNetStateChangeListener listener) {
        onNetStateChangeListener = listener;
    }

    /**
     * 同进程绑定用的 Binder，直接交出服务本身
     */
    public class ChatServerBinder extends Binder {
        /**
         * Returns the running instance itself, so this works only for binders in the same process.
         */
        public ChatService getService() {
            return ChatService.this;
        }
    }

    /**
     * onCreate 到 onDestroy 之间不为空
     */
    public ChatManager mChatManager;
    private final ChatServerBinder binder = new ChatServerBinder();

    private final BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 注册时收到的粘性广播只是当前状态，不是变化
            if (isInitialStickyBroadcast() || mChatManager == null) {
                return;
            }
            if (NetWorkHelper.isNetworkConnected(context)) {
                Log.e("====chatservice", "网络连接");
                if (onNetStateChangeListener != null) {
                    onNetStateChangeListener.onNetStateChange(0);
                }
                // Runs for any broadcast where NetWorkHelper reports a connection, so a switch
                // between networks also triggers a reconnect.
                mChatManager.startReconnectImmediately();
            } else {
                Log.e("====chatservice", "网络断开");
                if (onNetStateChangeListener != null) {
                    onNetStateChangeListener.onNetStateChange(1);
                }
                mChatManager.netWorkDisConnect();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // ChatConnection 的 Handler 绑定创建线程的 Looper，这里是主线程
        mChatManager = new ChatManager(this, (CRMBaseApplication) getApplication());
        // Data is loaded before the receiver is registered, so no network callback reaches the
        // manager before initChatData has run.
        mChatManager.initChatData();
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Under START_STICKY a restart after the process is killed delivers a null Intent here, so
        // onStartConnect must accept null.
        mChatManager.onStartConnect(intent);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no later connectivity broadcast calls into a manager that is
        // disconnecting or already null.
        unregisterReceiver(netReceiver);
        mChatManager.disconnection();
        mChatManager = null;
        super.onDestroy();
    }
}
