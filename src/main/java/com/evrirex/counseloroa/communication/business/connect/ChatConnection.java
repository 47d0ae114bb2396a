/*
 * Keeps a chat session in sync with a message server over HTTP by running two request loops in
 * turn. The first is a catch-up pass that fetches message records in ranges, starting from the
 * stored last message id. The second is a long poll that asks for anything newer and also carries
 * contacts, bindings, group events, read receipts, a heartbeat and connection changes. Two lock
 * flags guard the loops: httpget runs only while its own flag is clear, and connectNewMsg runs
 * only while both are clear. Each retry step clears its own flag just before calling back in. A
 * repeating handler message restarts the cycle if no request has begun for ten minutes, and
 * destroy() clears the self reference that every callback and that timer check.
 */
package com.evrirex.counseloroa.communication.business.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.data.Constants;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.FileLogger;
import com.evrirex.counseloroa.base.utils.HttpUtil;
import com.evrirex.counseloroa.base.utils.LogUtils;
import com.evrirex.counseloroa.base.utils.TimeUtil;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.communication.db.ChatContactDao;
import com.evrirex.counseloroa.communication.db.ChatDao;
import com.evrirex.counseloroa.communication.db.RoomDao;
import com.evrirex.counseloroa.communication.entity.ChatContactEntity;
import com.evrirex.counseloroa.communication.entity.ChatGroupContactEntity;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;
import com.evrirex.counseloroa.communication.entity.ChatStuBinderEntity;
import com.evrirex.counseloroa.communication.entity.RoomEntity;
import com.evrirex.counseloroa.communication.impl.XesConnectInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Create one per session. The constructor starts the ten-minute timer, but nothing is fetched
 * until connect() or reconnectImmediately() is called. destroy() stops the timer from re-arming
 * and makes later replies be ignored.
 */
public class ChatConnection {

    /**
     * Set from the moment httpget starts a getmsgrecord request until one of its outcome steps
     * clears it. While it is set, httpget returns at once and connectNewMsg will not start a long
     * poll. On retries that wait (offline, bad stat), it stays set for the whole delay.
     */
    private boolean isLockHttpgetConnect;
    /**
     * Set while a getmsg long poll is in flight or its next step is pending. It is cleared only
     * inside the delayed steps that call connectNewMsg again, in requestNewMsgs, or by the timer's
     * ten-minute restart.
     */
    private boolean isLockconnectNewMsg;
    private final CRMBaseApplication mContext;
    public ChatBll chatBll;
    private RoomDao roomDao;
    private ChatDao chatDao;
    private ChatContactDao chatContactDao;
    /**
     * Receives every outcome as a callback: getMessage with 2 for new messages and 4 for read
     * receipts, getGroupMessage with 6, 7, 8 or 14, getHostFail, and the sent or failed outgoing
     * message.
     */
    private final XesConnectInterface mXesConnectInterface;
    private CRMBaseApplication crmBaseApplication;
    /**
     * Points to this object until destroy() sets it to null. The timer and every HTTP callback
     * test it, so replies arriving afterwards are dropped and schedule nothing. A delayed step
     * already posted before destroy() still runs once.
     */
    private ChatConnection chatConnection;
    /**
     * Start time of the most recent request. It is reset just before each post and in
     * requestNewMsgs. The timer and the stall logs compare the gap from it against 10 * 60 * 1000
     * = 600000 ms.
     */
    private long currentTime;
    private boolean isConnected = true;
    /**
     * Timer driven by message 0. It is built with the no-argument constructor, so it is bound to
     * the Looper of the thread that constructs this object, and that thread must have one.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Drops any other pending 0 first, so only the single message re-armed below stays
                // queued.
                handler.removeMessages(0);
                Log.e("====", "定时器执行");
                // A gap above 600000 ms means no request has started for ten minutes, which
                // happens when a loop stops with a lock still held. Both locks are cleared so
                // httpget can restart the cycle. Example: with the last request at t, a check at
                // t+630000 restarts, while a check at t+590000 does nothing.
                if ((System.currentTimeMillis() - currentTime > 10 * 60 * 1000) && chatConnection != null) {
                    Log.e("====", "断流");
                    isLockconnectNewMsg = false;
                    isLockHttpgetConnect = false;
                    httpget();
                }
                // Re-arms every 30000 ms. After destroy() the chain ends at the next tick, because
                // this test fails.
                if (chatConnection != null) {
                    handler.sendEmptyMessageDelayed(0, 30000);
                }
            }

        }
    };


    /**
     * Takes its three DAOs from the application's database manager, so that manager must be ready
     * before construction. The listener is kept for the object's whole life.
     */
    public ChatConnection(CRMBaseApplication ctx, final XesConnectInterface connectInterface) {
        mContext = ctx;
        mXesConnectInterface = connectInterface;
        chatBll = new ChatBll(ctx);
        roomDao = mContext.getDbManager().getRoomDao();
        chatDao = mContext.getDbManager().getChatDao();
        chatContactDao = mContext.getDbManager().getChatContactDao();
        crmBaseApplication = ctx;
        chatConnection = this;
        // Set to now so the timer does not restart anything during the first ten minutes, even
        // though no request has run yet.
        currentTime = System.currentTimeMillis();
        // Starts the timer at once; fetching begins only when connect() calls httpget.
        handler.sendEmptyMessage(0);
    }


    /**
     * Catch-up pass. With a stored last message id it requests the records from that id to id +
     * 98. It repeats while the server keeps returning messages, then hands over to the long poll.
     * With no stored id (0) it goes straight to connectNewMsg. It does nothing while its own lock
     * is held, so overlapping calls are dropped rather than queued.
     */
    private void httpget() {
        if (!isLockHttpgetConnect) {
            try {
                Log.e("====teacherid", "" + mContext.shareDataManager.getTeacherId());
                // The id is looked up under the teacher id as a string. A value of 0 means nothing
                // is stored, so there is no range to ask for.
                if (mContext.shareDataManager.getlastMsgId("" + mContext.shareDataManager.getTeacherId()) != 0) {
                    // Locked before the request is built, so a second call during setup or while
                    // the request is in flight returns at once.
                    isLockHttpgetConnect = true;
                    final long startTime = System.currentTimeMillis();
                    long timestamp = System.currentTimeMillis() / 1000;
                    // The URL and the Authorization header are both derived from the same
                    // timestamp in seconds, so they must be built from this one value.
                    RequestParams requestParams = new RequestParams(HttpUtil.getURLAndTimeStamp(Constants.MATRIXHOST + "getmsgrecord", timestamp));
                    requestParams.addHeader("Authorization",
                            HttpUtil.getAuthorization(AppStaticData.authorizationToken, timestamp));

                    // Both the read and the connect timeout are 50000 ms.
                    requestParams.setReadTimeout(50000);
                    requestParams.setConnectTimeout(50000);
                    JSONObject params = new JSONObject();
                    try {
                        params.put("wx_id", AppStaticData.wx_id);
                        JSONObject data = new JSONObject();
                        data.put("otherside_id", "");
                        data.put("startmsgid", mContext.shareDataManager.getlastMsgId("" + mContext.shareDataManager.getTeacherId()));
                        // The range is always 98 past the start id. With a stored id of 500, the
                        // request asks for 500 to 598.
                        data.put("endmsgid", mContext.shareDataManager.getlastMsgId("" + mContext.shareDataManager.getTeacherId()) + 98);
                        params.put("data", data);
                        requestParams.addBodyParameter("params", params.toString());
                        Log.e("====request", params.toString());
                    } catch (JSONException e) {
                        isLockHttpgetConnect = false;
                        e.printStackTrace();
                        connectNewMsg(8);
                    }
                    // Reset just before posting, so the timer's ten-minute gap is counted from the
                    // start of this request.
                    currentTime = System.currentTimeMillis();
                    x.http().post(requestParams, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(final String result) {
                            // Null after destroy(): the reply is dropped and catch-up ends here
                            // with its lock still set.
                            if (chatConnection != null) {
                                // Parsing and database writes run on a new worker thread. Each
                                // next step is posted back to the main Looper, where the lock is
                                // cleared just before the next call.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Map<String, String> doctorHand = new HashMap<String, String>();
                                        doctorHand.put("action", "补消息");
                                        doctorHand.put("businessid", "oa_all");
                                        // Only replies shorter than 4000 characters go into the
                                        // event log whole. Longer ones are logged as the request
                                        // plus the count of new_msg entries. An empty reply falls
                                        // into the parse branch, which throws, so that log entry
                                        // is sent with no description.
                                        if (!TextUtils.isEmpty(result) && result.length() < 4000) {
                                            doctorHand.put("description", Constants.MATRIXHOST
                                                    + "getmsgrecord" + " " + String.valueOf(params) + " " + result);
                                        } else {
                                            try {
                                                JSONArray newmsg = new JSONObject(result).optJSONObject("data").optJSONArray("new_msg");
                                                doctorHand.put("description", Constants.MATRIXHOST
                                                        + "getmsgrecord" + " " + params + (newmsg != null ? newmsg.length() : 0));
                                            } catch (JSONException exception) {
                                                exception.printStackTrace();
                                            }
                                        }
                                        doctorHand.put("submitTime", "" + System.currentTimeMillis());
                                        doctorHand.put("submitTimeDate", "" + TimeUtil.timeParser(System.currentTimeMillis()) + " " + currentTime);
                                        UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, doctorHand);
                                        LogUtils.v(Constants.MATRIXHOST + "getmsgrecord", result);
                                        try {
                                            JSONObject successObject = new JSONObject(result);
                                            // A stat of 1 or more counts as success. A missing
                                            // stat reads as 0 and is treated as failure.
                                            if (successObject.optInt("stat") >= 1) {
                                                JSONObject successBeanData = successObject.optJSONObject("data");
                                                JSONArray newmsg = successBeanData.optJSONArray("new_msg");
                                                // A non-empty batch means more may follow, so
                                                // httpget runs again 200 ms later and reads the
                                                // stored id afresh. The batch is handed to ChatBll
                                                // with argument 1 before the listener is told with
                                                // 2.
                                                if (newmsg != null && newmsg.length() > 0) {
                                                    chatBll.parseMsg(newmsg, 1);
                                                    mXesConnectInterface.getMessage(2);
                                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            isLockHttpgetConnect = false;
                                                            httpget();
                                                        }
                                                    }, 200);
                                                } else {
                                                    // An empty batch ends catch-up. After 1000 ms the
                                                    // lock is cleared and the long poll takes over with
                                                    // type 1.
                                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            isLockHttpgetConnect = false;
                                                            connectNewMsg(1);
                                                        }
                                                    }, 1000);
                                                }
                                            } else {
                                                successObject.optString("msg");
                                                // On a failed stat, the lock stays held through the
                                                // wait and the same range request is retried after
                                                // 30000 ms.
                                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        isLockHttpgetConnect = false;
                                                        httpget();
                                                    }
                                                }, 30000);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            FileLogger.writeExceptionLog(e, JSON.toJSONString(result));
                                            // Any parse or database error ends catch-up, including
                                            // a reply whose data object is missing. The lock is
                                            // cleared on the main Looper and the long poll starts
                                            // without delay.
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    isLockHttpgetConnect = false;
                                                    connectNewMsg(3);
                                                }
                                            });
                                        }
                                    }
                                }).start();
                            }
                        }

                        @Override
                        public void onError(Throwable error, boolean b) {
                            if (chatConnection != null) {
                                Log.e("====httpgeterror", error.toString() + " " + (System.currentTimeMillis() - startTime) + " ");
                                // While offline, catch-up is retried every 20000 ms with the lock
                                // held the whole time. When the network is up, the error is not
                                // retried here and the long poll takes over with type 4.
                                if (!netWorkAvailable()) {
                                    // new Handler() binds to the Looper of the thread running this
                                    // callback.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            isLockHttpgetConnect = false;
                                            httpget();
                                        }
                                    }, 20000);
                                } else {
                                    // Cleared before the hand-over, because connectNewMsg refuses
                                    // to start while this lock is set.
                                    isLockHttpgetConnect = false;
                                    connectNewMsg(4);
                                }

                            }
                        }

                        // Cancellation follows the same offline/online split as onError; the long
                        // poll it falls back to is labelled 9.
                        @Override
                        public void onCancelled(CancelledException cex) {
                            if (chatConnection != null) {
                                if (!netWorkAvailable()) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            isLockHttpgetConnect = false;
                                            httpget();
                                        }
                                    }, 20000);
                                } else {
                                    isLockHttpgetConnect = false;
                                    connectNewMsg(9);
                                }

                            }
                        }

                        @Override
                        public void onFinished() {
                        }
                    });
                } else {
                    // Cleared before handing over, since connectNewMsg would otherwise see
                    // catch-up as still running and do nothing.
                    isLockHttpgetConnect = false;
                    connectNewMsg(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while setting up the request also clears the lock and falls back
                // to the long poll, with label 7.
                isLockHttpgetConnect = false;
                connectNewMsg(7);
                FileLogger.writeExceptionLog(e, "");
            }

        }

    }


    /**
     * type is only logged. Each call goes through httpget, which starts catch-up and then chains
     * into the long poll. A call while catch-up already holds its lock is ignored.
     */
    public void connect(int type) {
        Log.e("====connect", "" + type);
        Log.e("====networkhelper2", "" + netWorkAvailable());
        isConnected = true;
        httpget();
    }

    /**
     * Same as connect(0); the network state is only written to the log, not checked.
     */
    public void reconnectImmediately() {
        Log.e("====networkhelper1", "" + netWorkAvailable());
        Log.e("reconnect", "-------开始立即重连-------");
        connect(0);
    }

    /**
     * Only clears isConnected. Requests that are running or scheduled are not stopped by this
     * call.
     */
    public void disConnect() {
        isConnected = false;
    }

    /**
     * Clears chatConnection: the timer stops re-arming and replies that arrive afterwards are
     * ignored. Requests already in flight are not cancelled.
     */
    public void destroy() {
        chatConnection = null;
    }

    /**
     * Public entry for outgoing messages; the entity is passed on unchanged.
     */
    public void send(ChatMessageEntity chatEntity) {
        sendMessage(chatEntity);
    }

    /**
     * 发送数据
     *
     * @param body
     */
    private void sendMessage(final ChatMessageEntity body) {
        // Status 3 marks a stored message as failed and 2 as sent. Every failure path calls
        // getSendFailedMessage and uploads an event log with its own sendfail number, so the
        // number in the log shows which path failed.
        Log.e("====send", "sendmessage");
        final ChatMessageEntity mBody = body;
        // A null body does nothing at all, and the listener is not called.
        if (mBody != null) {
            // Offline sends fail at once, without making a request.
            if (!netWorkAvailable()) {
                // The status is written only when the DAO reports this message as one to keep.
                // Either way the listener hears of the failure.
                if (chatDao.isSaveSendRequestMsg(mBody)) {
                    mBody.setIs_success(3);
                    chatDao.saveOrUpdate(mBody);
                }
                mXesConnectInterface.getSendFailedMessage(mBody);
                Log.e("====sendfail", "1");
                Map<String, String> doctorHand = new HashMap<String, String>();
                doctorHand.put("action", "发送消息");
                doctorHand.put("businessid", "oa_all");
                doctorHand.put("description", "sendfail 1");
                doctorHand.put("submitTime", "" + System.currentTimeMillis());
                UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, doctorHand);
                return;
            }
            //发送新请求
            try {
                if (mBody == null) {
                    mXesConnectInterface.getSendFailedMessage(mBody);
                    Log.e("====sendfail", "2");
                    Map<String, String> doctorHand = new HashMap<String, String>();
                    doctorHand.put("action", "发送消息");
                    doctorHand.put("businessid", "oa_all");
                    doctorHand.put("description", "sendfail 2");
                    doctorHand.put("submitTime", "" + System.currentTimeMillis());
                    UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, doctorHand);
                }
                Log.e("====send", "startsendmessage");

                // Sends as the current teacher. The callbacks may run after this method has
                // returned, and they write the result onto the same entity that was passed in.
                chatBll.CRMsendtxtmsg(new CRMResponseCallBack<String>() {
                    public void onSuccess(ArrayList<String> success) {
                        // 发送成功回调
                        Log.e("====send", "success");
                        // The new status is saved before listeners are told, so anything they read
                        // back from the database already shows it. Only a copy still stored is
                        // updated: one the poll has already replaced is not stored again.
                        mBody.setIs_success(2);
                        chatDao.update(mBody);
                        mXesConnectInterface.getSentMessage(mBody);
                        MobclickAgent.onEvent(mContext, "android_chat_sendmessage_success");
                        Map<String, String> doctorHand = new HashMap<String, String>();
                        doctorHand.put("action", "发送消息成功");
                        doctorHand.put("businessid", "oa_all");
                        doctorHand.put("body", mBody.getContent());
                        doctorHand.put("description", "successs" + com.alibaba.fastjson.JSON.toJSONString(body));
                        doctorHand.put("submitTime", "" + System.currentTimeMillis());
                        UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, doctorHand);
                    }

                    // A failure reported by the server is handled like an offline send. The
                    // failure text and the message content are added to the log under sendfail 3.
                    @Override
                    public void onFailed(String failure) {
                        Log.e("====send", "fail");
                        // 发送失败回调
                        if (chatDao.isSaveSendRequestMsg(mBody)) {
                            mBody.setIs_success(3);
                            chatDao.saveOrUpdate(mBody);
                        }
                        mXesConnectInterface.getSendFailedMessage(mBody);
                        Log.e("====sendfail", "3");
                        Map<String, String> doctorHand = new HashMap<String, String>();
                        doctorHand.put("action", "发送消息");
                        doctorHand.put("businessid", "oa_all");
                        doctorHand.put("description", "sendfail 3" + failure);
                        doctorHand.put("body", mBody.getContent());
                        doctorHand.put("submitTime", "" + System.currentTimeMillis());
                        UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, doctorHand);
                    }

                    // An error reported by the sender gets the same handling as onFailed, logged
                    // under sendfail 4 with the error text.
                    @Override
                    public void onError(String error) {
                        Log.e("====senderrorMsg", error);
                        if (chatDao.isSaveSendRequestMsg(mBody)) {
                            mBody.setIs_success(3);
                            chatDao.saveOrUpdate(mBody);
                        }
                        mXesConnectInterface.getSendFailedMessage(mBody);
                        Log.e("====sendfail", "4");
                        Map<String, String> doctorHand = new HashMap<String, String>();
                        doctorHand.put("action", "发送消息");
                        doctorHand.put("businessid", "oa_all");
                        doctorHand.put("body", mBody.getContent());
                        doctorHand.put("description", "sendfail 4" + error);
                        doctorHand.put("submitTime", "" + System.currentTimeMillis());
                        UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, doctorHand);
                        // 发送错误
                    }

                }, crmBaseApplication.getShareDataManager().getTeacherId(), body);
            } catch (Exception e) {
                // An exception thrown while starting the send reaches the listener as a failure.
                // The stored status is not set to 3 on this path.
                mXesConnectInterface.getSendFailedMessage(mBody);
                FileLogger.writeExceptionLog(e, "");
                Log.e("====sendfail", "6");
                Map<String, String> doctorHand = new HashMap<String, String>();
                doctorHand.put("action", "发送消息");
                doctorHand.put("businessid", "oa_all");
                doctorHand.put("body", mBody.getContent());
                doctorHand.put("description", "sendfail 6");
                doctorHand.put("submitTime", "" + System.currentTimeMillis());
                UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, doctorHand);
            }
        }
    }

    /**
     * Reads the active network from ConnectivityManager; a null active network counts as offline.
     * It is used before sends, to choose retry paths in the error handlers, and in logs.
     */
    boolean netWorkAvailable() {

        //得到连接管理器对象
        ConnectivityManager connectManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取当前网络状态信息
        NetworkInfo activeNetworkInfo = connectManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            return activeNetworkInfo.isConnected();
        } else {
            return false;
        }
    }

    /**
     * Long poll for new data. type is only a label for logs, from 0 to 9 by calling path. It posts
     * a getmsg request from the stored last message id only when neither lock is held, and handles
     * the reply on a worker thread. While not destroyed, it schedules itself again after every
     * outcome: 200 ms after success, 5000 ms after a bad stat, and 100 to 20000 ms after errors.
     */
    private void connectNewMsg(final int type) {
        Log.e("====connect", "" + netWorkAvailable() + type + " " + Thread.currentThread().getName() + " "
                + isLockHttpgetConnect + " " + isLockconnectNewMsg + " " + (System.currentTimeMillis() - currentTime));

        // Logs a stall event when more than 600000 ms have passed since the last request began.
        // This does not block the new request.
        if ((System.currentTimeMillis() - currentTime) > 10 * 60 * 1000) {
            Map<String, String> doctorHand = new HashMap<String, String>();
            doctorHand.put("action", "断流开始记录");
            doctorHand.put("businessid", "oa_all");
            doctorHand.put("description", "" + isLockHttpgetConnect + " " + isLockconnectNewMsg + " " + (System.currentTimeMillis() - currentTime));
            doctorHand.put("submitTime", "" + System.currentTimeMillis());
            doctorHand.put("submitTimeDate", "" + TimeUtil.timeParser(System.currentTimeMillis()) + " " + currentTime);
            UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, doctorHand);
        }

        // A call made while either lock is held is only logged as a repeated request and then does
        // nothing further.
        if (isLockHttpgetConnect || isLockconnectNewMsg) {
            Map<String, String> doctorHand = new HashMap<String, String>();
            doctorHand.put("action", "断流重复请求锁定");
            doctorHand.put("businessid", "oa_all");
            doctorHand.put("description", "" + isLockHttpgetConnect + " " + isLockconnectNewMsg + " " + (System.currentTimeMillis() - currentTime));
            doctorHand.put("submitTime", "" + System.currentTimeMillis());
            doctorHand.put("submitTimeDate", "" + TimeUtil.timeParser(System.currentTimeMillis()) + " " + currentTime);
            UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, doctorHand);
        }

        // Both locks must be clear, so the long poll never starts while catch-up holds its lock.
        if (!isLockconnectNewMsg && !isLockHttpgetConnect) {
            try {
                // Locked before anything can fail. While the object is not destroyed, each reply
                // path schedules a step that clears this lock again.
                isLockconnectNewMsg = true;
                final long startTime = System.currentTimeMillis();

                long timestamp = System.currentTimeMillis() / 1000;
                RequestParams requestParams = new RequestParams(HttpUtil.getURLAndTimeStamp(Constants.MATRIXHOST + "getmsg", timestamp));
                requestParams.addHeader("Authorization",
                        HttpUtil.getAuthorization(AppStaticData.authorizationToken, timestamp));

                // The read timeout is 60000 ms; no connect timeout is set here. A read timeout is
                // re-polled after only 100 ms, unlike other errors.
                requestParams.setReadTimeout(60000);//设置超时时间为60s
                JSONObject params = new JSONObject();
                try {
                    params.put("wx_id", AppStaticData.wx_id);
                    params.put("fromclient", "Android");
                    JSONObject data = new JSONObject();
                    // Unlike catch-up, only the start id is sent, with no end id.
                    data.put("startmsgid", mContext.shareDataManager.getlastMsgId("" + mContext.shareDataManager.getTeacherId()));
                    params.put("data", data);
                    requestParams.addBodyParameter("params", params.toString());
                    Log.e("====request" + type, params.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    new Handler().postDelayed(requestNewMsgs, 30000);
                    Map<String, String> doctorHand = new HashMap<String, String>();
                    doctorHand.put("action", "新消息请求json获取错误");
                    doctorHand.put("businessid", "chat_new_message_error");
                    doctorHand.put("description", "" + e.toString());
                    doctorHand.put("submitTime", "" + System.currentTimeMillis());
                    UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, doctorHand);
                }
                // Reset just before posting, so the timer measures from this request.
                currentTime = System.currentTimeMillis();
                x.http().post(requestParams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(final String result) {
                        // After destroy() the reply is dropped and the lock stays set, so the loop
                        // ends here.
                        if (chatConnection != null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, String> doctorHand = new HashMap<String, String>();
                                    doctorHand.put("action", "新消息");
                                    doctorHand.put("businessid", "oa_all");
                                    // Uses the same 4000-character cut for the event log as
                                    // catch-up. An empty reply is logged as it is.
                                    if (result.length() < 4000) {
                                        doctorHand.put("description", Constants.MATRIXHOST
                                                + "getmsg" + " " + String.valueOf(params) + " " + result);
                                    } else {
                                        try {
                                            JSONArray newmsg = new JSONObject(result).optJSONObject("data").optJSONArray("new_msg");

                                            doctorHand.put("description", Constants.MATRIXHOST
                                                    + "getmsg" + " " + params + " " + (newmsg != null ? newmsg.length() : 0));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    doctorHand.put("submitTime", "" + System.currentTimeMillis());
                                    doctorHand.put("submitTimeDate", "" + TimeUtil.timeParser(System.currentTimeMillis()) + " " + currentTime);
                                    UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, doctorHand);
                                    // Records which optional sections were present. Any entry
                                    // leads to a single getGroupMessage(14) after all sections are
                                    // stored.
                                    ArrayList<String> groupMsgArray = new ArrayList<>();
                                    Log.e("====success" + type, "" + (System.currentTimeMillis() - startTime) + " ");
                                    LogUtils.v(Constants.MATRIXHOST + "getmsg", result);
                                    try {
                                        JSONObject successObject = new JSONObject(result);
                                        // Sections are applied in a fixed order: heartbeat,
                                        // connection change, bindings, contacts, group events, new
                                        // messages, then read receipts. An exception in any one
                                        // skips all the later ones and goes to the 20000 ms retry
                                        // below.
                                        if (successObject.optInt("stat") >= 1) {
                                            JSONObject successBeanData = successObject.optJSONObject("data");

                                            JSONArray group = successBeanData.optJSONArray("group");
                                            JSONArray bindInfo = successBeanData.optJSONArray("bind_info");
                                            JSONArray contactInfo = successBeanData.optJSONArray("contact");
                                            JSONArray newmsg = successBeanData.optJSONArray("new_msg");
                                            JSONArray readmsg = successBeanData.optJSONArray("read_msg_id");
                                            JSONObject HeartbeatBean = successBeanData.optJSONObject("heartbeat");
                                            // The heartbeat is applied only when it is for the
                                            // current account's wx_id. When it is absent or for
                                            // another id, AccountError keeps its last value.
                                            if (HeartbeatBean != null && HeartbeatBean.optString("wx_id").equals(AppStaticData.wx_id)) {
                                                String wxLoginStatus = HeartbeatBean.optString("wx_login_status");
                                                if (!TextUtils.isEmpty(wxLoginStatus)) {
                                                    // The four listed status values set AccountError and
                                                    // a matching message; the last two share one text.
                                                    // Any other value, including an empty one, clears
                                                    // the flag.
                                                    if (wxLoginStatus.equals("封号") || wxLoginStatus.equals("注销")
                                                            || wxLoginStatus.equals("登录失败") || wxLoginStatus.equals("未登录")) {
                                                        AppStaticData.AccountError = true;
                                                        switch (wxLoginStatus) {
                                                            case "封号":
                                                                AppStaticData.accountErrorMessage = "账号被封，无法发送消息，请到网页上进行解封";
                                                                break;
                                                            case "注销":
                                                                AppStaticData.accountErrorMessage = "账号被注销，无法发送消息，请到网页上重新注册";
                                                                break;
                                                            case "登录失败":
                                                                AppStaticData.accountErrorMessage = "账号未登录，无法发送消息，请到网页上操作登录";
                                                                break;
                                                            case "未登录":
                                                                AppStaticData.accountErrorMessage = "账号未登录，无法发送消息，请到网页上操作登录";
                                                                break;
                                                        }
                                                    } else {
                                                        AppStaticData.AccountError = false;
                                                    }
                                                } else {
                                                    AppStaticData.AccountError = false;
                                                }
                                            }
                                            // Any tcpconchange object is logged. Only a
                                            // TCPConnectionChange of 1 marks the host as failed
                                            // and calls getHostFail. getInt throws when that key
                                            // is missing, which sends the whole reply to the error
                                            // path.
                                            JSONObject tcpconchange = successBeanData.optJSONObject("tcpconchange");
                                            if (tcpconchange != null) {
                                                if (tcpconchange.getInt("TCPConnectionChange") == 1) {
                                                    AppStaticData.HostError = true;
                                                    AppStaticData.LoginErrorMessge = "连接异常，请点击此处重新连接";
                                                    mXesConnectInterface.getHostFail();
                                                }
                                                Log.e("====host变动", tcpconchange.toString());
                                                Map<String, String> eventLog = new HashMap<String, String>();
                                                eventLog.put("action", "消息host变动");
                                                eventLog.put("businessid", "oa_all");
                                                eventLog.put("description", tcpconchange.toString());
                                                eventLog.put("submitTime", "" + System.currentTimeMillis());
                                                UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, eventLog);
                                            }

                                            // For each binding, updates the stored binder for that
                                            // wx_id or creates a new one, then renames the
                                            // matching room. custom_name wins when it is
                                            // non-empty, then the contact's visible name, and
                                            // otherwise the room keeps its current name. Rooms are
                                            // written in one column update and binders in one
                                            // save.
                                            if (bindInfo != null) {
                                                List<ChatStuBinderEntity> binders = new ArrayList<>();
                                                ArrayList<RoomEntity> roomBinders = new ArrayList<>();
                                                for (int i = 0; i < bindInfo.length(); i++) {
                                                    String wx_id = bindInfo.optJSONObject(i).optString("wx_id");
                                                    ChatStuBinderEntity chatStuBinderFromId = chatContactDao.getStuBinderFromId(wx_id);
                                                    if (chatStuBinderFromId != null) {
                                                        chatStuBinderFromId.setStu_id(bindInfo.optJSONObject(i).optInt("stu_id"));
                                                        chatStuBinderFromId.setCustom_name(bindInfo.optJSONObject(i).optString("custom_name"));
                                                        binders.add(chatStuBinderFromId);
                                                    } else {
                                                        chatStuBinderFromId = new ChatStuBinderEntity();
                                                        chatStuBinderFromId.setWx_id(bindInfo.optJSONObject(i).optString("wx_id"));
                                                        chatStuBinderFromId.setStu_id(bindInfo.optJSONObject(i).optInt("stu_id"));
                                                        chatStuBinderFromId.setCustom_name(bindInfo.optJSONObject(i).optString("custom_name"));
                                                        binders.add(chatStuBinderFromId);
                                                    }
                                                    // Bindings for a wx_id with no local room still
                                                    // update the binder but rename nothing.
                                                    RoomEntity roomEntity = roomDao.findRoomById(wx_id);
                                                    if (roomEntity != null) {
                                                        if (!TextUtils.isEmpty(chatStuBinderFromId.getCustom_name())) {
                                                            roomEntity.setVisiable_name(chatStuBinderFromId.getCustom_name());
                                                        } else {
                                                            ChatContactEntity chatContactEntityFromId = chatContactDao.getChatContactEntityById(wx_id);
                                                            if (chatContactEntityFromId != null && !TextUtils.isEmpty(chatContactEntityFromId.getVisiable_name())) {
                                                                roomEntity.setVisiable_name(chatContactEntityFromId.getVisiable_name());
                                                            }
                                                        }
                                                        roomBinders.add(roomEntity);
                                                    }
                                                }
                                                roomDao.updataChatColumn(roomBinders, "visiable_name");
                                                chatContactDao.saveChatAll(binders);
                                                groupMsgArray.add("bind_info");
                                            }
                                            // Contacts are upserted by username. is_top is taken
                                            // from the server only for a new contact; an existing
                                            // contact keeps its stored is_top while its other
                                            // fields are overwritten.
                                            if (contactInfo != null) {
                                                List<ChatContactEntity> chatContacts = new ArrayList<>();
                                                for (int i = 0; i < contactInfo.length(); i++) {
                                                    ChatContactEntity chatContactEntity = chatContactDao.getChatContactEntityById(contactInfo.optJSONObject(i).optString("username"));
                                                    if (chatContactEntity == null) {
                                                        chatContactEntity = new ChatContactEntity();
                                                        chatContactEntity.setHead_img_url(contactInfo.optJSONObject(i).optString("head_img_url"));
                                                        chatContactEntity.setDelete_flag(contactInfo.optJSONObject(i).optString("delete_flag"));
                                                        chatContactEntity.setAlias(contactInfo.optJSONObject(i).optString("alias"));
                                                        chatContactEntity.setChatroom_flag(contactInfo.optJSONObject(i).optString("chatroom_flag"));
                                                        chatContactEntity.setContact_label_ids(contactInfo.optJSONObject(i).optString("contact_label_ids"));
                                                        chatContactEntity.setContact_type(contactInfo.optJSONObject(i).optString("contact_type"));
                                                        chatContactEntity.setNickname(contactInfo.optJSONObject(i).optString("nickname"));
                                                        chatContactEntity.setRemark_name(contactInfo.optJSONObject(i).optString("remark_name"));
                                                        chatContactEntity.setUsername(contactInfo.optJSONObject(i).optString("username"));
                                                        chatContactEntity.setIs_top(contactInfo.optJSONObject(i).optString("is_top"));
                                                    } else {
                                                        chatContactEntity.setHead_img_url(contactInfo.optJSONObject(i).optString("head_img_url"));
                                                        chatContactEntity.setDelete_flag(contactInfo.optJSONObject(i).optString("delete_flag"));
                                                        chatContactEntity.setAlias(contactInfo.optJSONObject(i).optString("alias"));
                                                        chatContactEntity.setChatroom_flag(contactInfo.optJSONObject(i).optString("chatroom_flag"));
                                                        chatContactEntity.setContact_label_ids(contactInfo.optJSONObject(i).optString("contact_label_ids"));
                                                        chatContactEntity.setContact_type(contactInfo.optJSONObject(i).optString("contact_type"));
                                                        chatContactEntity.setNickname(contactInfo.optJSONObject(i).optString("nickname"));
                                                        chatContactEntity.setRemark_name(contactInfo.optJSONObject(i).optString("remark_name"));
                                                        chatContactEntity.setUsername(contactInfo.optJSONObject(i).optString("username"));
                                                    }
                                                    chatContacts.add(chatContactEntity);
                                                }
                                                // All contacts in this reply are saved in one call,
                                                // and contact is then recorded for the single group
                                                // notification.
                                                chatContactDao.mSaveAll(chatContacts);
                                                groupMsgArray.add("contact");
                                            }
                                            // Only the first element of group is read; any later
                                            // elements are ignored.
                                            if (group != null && group.length() > 0) {
                                                JSONObject groupObject = group.getJSONObject(0);
                                                JSONArray addgrouper = groupObject.optJSONArray("add_grouper");
                                                JSONArray deletegrouper = groupObject.optJSONArray("delete_grouper");
                                                JSONArray creategroup = groupObject.optJSONArray("create_group");
                                                JSONArray deletegroup = groupObject.optJSONArray("delete_group");
                                                JSONArray transferowne = groupObject.optJSONArray("transfer_owne");
                                                JSONArray update_notice = groupObject.optJSONArray("update_notice");
                                                JSONArray group_invitation = groupObject.optJSONArray("group_invitation");
                                                JSONArray rename_chatroom_nickname = groupObject.optJSONArray("rename_chatroom_nickname");
                                                // Members are added one DAO call per chatroom, each
                                                // with that room's list. A room whose member_list is
                                                // missing is passed an empty list.
                                                if (addgrouper != null && addgrouper.length() > 0) {
                                                    for (int i = 0; i < addgrouper.length(); i++) {
                                                        List<ChatGroupContactEntity> contactEntities = new ArrayList<>();
                                                        String chatroomName = addgrouper.optJSONObject(i).optString("chatroom_name");
                                                        JSONArray memberList = addgrouper.optJSONObject(i).optJSONArray("member_list");
                                                        if (memberList != null) {
                                                            for (int j = 0; j < memberList.length(); j++) {
                                                                ChatGroupContactEntity groupContactEntity = new ChatGroupContactEntity();
                                                                groupContactEntity.setNickname(memberList.optJSONObject(j).optString("nickname"));
                                                                groupContactEntity.setUsername(memberList.optJSONObject(j).optString("username"));
                                                                groupContactEntity.setChatroom_name(chatroomName);
                                                                contactEntities.add(groupContactEntity);
                                                            }
                                                        }

                                                        chatContactDao.addGoupMember(contactEntities);
                                                    }
                                                    Map<String, String> eventLog = new HashMap<String, String>();
                                                    eventLog.put("action", "增加群成员成功");
                                                    eventLog.put("businessid", "oa_all");
                                                    eventLog.put("add_grouper", addgrouper.toString());
                                                    eventLog.put("submitTime", "" + System.currentTimeMillis());
                                                    UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, eventLog);
                                                }

                                                // Deletions go one member at a time, built from the
                                                // chatroom name and the member's nickname and
                                                // username.
                                                if (deletegrouper != null && deletegrouper.length() > 0) {
                                                    for (int i = 0; i < deletegrouper.length(); i++) {
                                                        String chatroomName = deletegrouper.optJSONObject(i).optString("chatroom_name");
                                                        JSONArray memberList = deletegrouper.optJSONObject(i).optJSONArray("member_list");
                                                        if (memberList != null) {
                                                            for (int j = 0; j < memberList.length(); j++) {
                                                                ChatGroupContactEntity groupContactEntity = new ChatGroupContactEntity();
                                                                groupContactEntity.setChatroom_name(chatroomName);
                                                                groupContactEntity.setNickname(memberList.optJSONObject(j).optString("nickname"));
                                                                groupContactEntity.setUsername(memberList.optJSONObject(j).optString("username"));
                                                                chatContactDao.deleteGroupMember(groupContactEntity);
                                                            }
                                                        }
                                                    }
                                                    Map<String, String> eventLog = new HashMap<String, String>();
                                                    eventLog.put("action", "删除群成员成功");
                                                    eventLog.put("businessid", "oa_all");
                                                    eventLog.put("delete_grouper", deletegrouper.toString());
                                                    eventLog.put("submitTime", "" + System.currentTimeMillis());
                                                    UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, eventLog);
                                                }

                                                // Nothing is stored for this event. It counts as
                                                // present only if its serialized array is longer
                                                // than 4 characters, so [] (2) and [{}] (4) are
                                                // ignored while any entry with a field triggers
                                                // getGroupMessage(6).
                                                if (transferowne != null && transferowne.toString().length() > 4) {
                                                    mXesConnectInterface.getGroupMessage(6);
                                                }
                                                if (deletegroup != null) {
                                                    deletegroup.toString().length();
                                                }
                                                if (creategroup != null) {
                                                    creategroup.toString().length();
                                                }
                                                // Each notice becomes a local message of type 10000
                                                // in that chatroom, whose content is a fixed prefix
                                                // plus the trimmed notice. All are saved in one
                                                // batch, then the listener is told with 7.
                                                if (update_notice != null && update_notice.length() > 0) {
                                                    List<ChatMessageEntity> notices = new ArrayList<>();
                                                    for (int i = 0; i < update_notice.length(); i++) {
                                                        String chatroomName = update_notice.optJSONObject(i).optString("chatroom_name");
                                                        String chatroom_notice = update_notice.optJSONObject(i).optString("chatroom_notice");
                                                        ChatMessageEntity body = new ChatMessageEntity();
                                                        body.setCreate_time(System.currentTimeMillis());
                                                        // msg_id borrows the group's latest stored message
                                                        // id, or 0 when the group has none, so the notice
                                                        // sorts next to that message.
                                                        body.setMsg_id(chatDao.getLastMsgIdBYGroup(chatroomName) != null ? chatDao.getLastMsgIdBYGroup(chatroomName).getMsg_id() : 0);
                                                        // The id is msg_id and create_time joined as
                                                        // strings: msg_id 120 with create_time 1000 gives
                                                        // "1201000".
                                                        body.setId("" + body.getMsg_id() + body.getCreate_time());
                                                        body.setContent("群公告:\n" + chatroom_notice.trim());
                                                        body.setMsg_type(10000);
                                                        body.setTalker_id(chatroomName);
                                                        notices.add(body);
                                                    }
                                                    chatDao.saveChatAll(notices);
                                                    mXesConnectInterface.getGroupMessage(7);
                                                }
                                                // Uses the same longer-than-4-characters test as the
                                                // ownership event, here triggering
                                                // getGroupMessage(8).
                                                if (group_invitation != null && group_invitation.toString().length() > 4) {
                                                    mXesConnectInterface.getGroupMessage(8);
                                                }
                                                // Only contacts already stored get the new nickname;
                                                // usernames not stored locally are skipped.
                                                if (rename_chatroom_nickname != null && rename_chatroom_nickname.length() > 0) {
                                                    List<ChatContactEntity> ChatContacts = new ArrayList<>();
                                                    for (int i = 0; i < rename_chatroom_nickname.length(); i++) {
                                                        ChatContactEntity chatContactEntity = chatContactDao.getChatContactEntityById(rename_chatroom_nickname.optJSONObject(i).optString("username"));
                                                        if (chatContactEntity != null) {
                                                            chatContactEntity.setNickname(rename_chatroom_nickname.optJSONObject(i).optString("nickname"));
                                                            ChatContacts.add(chatContactEntity);
                                                        }
                                                    }
                                                    chatContactDao.mSaveAll(ChatContacts);
                                                    groupMsgArray.add("rename_chatroom_nickname");
                                                }

                                            }
                                            // Sent once, however many of bind_info, contact and
                                            // rename_chatroom_nickname were present. Member
                                            // changes and notices do not add to the list.
                                            if (groupMsgArray != null && groupMsgArray.size() > 0) {
                                                mXesConnectInterface.getGroupMessage(14);
                                            }
                                            // New messages go to ChatBll with argument 2 (catch-up
                                            // passes 1), and the listener is then told with 2.
                                            if (newmsg != null && newmsg.length() > 0) {
                                                chatBll.parseMsg(newmsg, 2);
                                                mXesConnectInterface.getMessage(2);
                                            }
                                            // Read receipts only move forward. With a stored read
                                            // id of 40, a receipt of 50 sets it to 50 and clears
                                            // the unread count, while 35 is ignored. Rooms not
                                            // stored locally are skipped, and the listener is told
                                            // with 4 even when no room changed.
                                            if (readmsg != null && readmsg.length() > 0) {
                                                ArrayList<RoomEntity> roomEntities = new ArrayList<>();
                                                for (int i = 0; i < readmsg.length(); i++) {
                                                    String talker_id = readmsg.optJSONObject(i).optString("talker_id");
                                                    long read_msg_id = readmsg.optJSONObject(i).optLong("read_msg_id");
                                                    RoomEntity roomEntity = roomDao.findRoomById(talker_id);
                                                    if (roomEntity != null && roomEntity.getRead_msg_id() < read_msg_id) {
                                                        roomEntity.setUnReadMessageCount(0);
                                                        roomEntity.setRead_msg_id(read_msg_id);
                                                        roomEntities.add(roomEntity);
                                                    }
                                                }
                                                roomDao.updataChatColumn(roomEntities, "read_msg_id", "unreadmessagecount");
                                                mXesConnectInterface.getMessage(4);
                                            }

                                            // Every successful reply leads to the next poll 200 ms
                                            // later. The lock is cleared on the main Looper just
                                            // before the call.
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    isLockconnectNewMsg = false;
                                                    connectNewMsg(5);
                                                }
                                            }, 200);
                                        } else {
                                            successObject.optString("msg");
                                            // On a failed stat, the next poll runs after 5000 ms
                                            // with label 2.
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    isLockconnectNewMsg = false;
                                                    connectNewMsg(2);
                                                }
                                            }, 5000);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // On any processing error, the next poll waits 20000 ms.
                                        // requestNewMsgs clears the lock and resets currentTime
                                        // when it runs.
                                        new Handler(Looper.getMainLooper()).postDelayed(requestNewMsgs, 20000);
                                        FileLogger.writeExceptionLog(e, JSON.toJSONString(result));
                                        Map<String, String> eventLog = new HashMap<String, String>();
                                        eventLog.put("action", "新消息获取错误");
                                        eventLog.put("businessid", "oa_new_message_error");
                                        eventLog.put("description", LogUtils.throwableToString(e));
                                        eventLog.put("submitTime", "" + System.currentTimeMillis());
                                        UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, eventLog);
                                    }
                                }

                            }).start();
                        }
                    }

                    @Override
                    public void onError(Throwable error, boolean b) {
                        // The lock stays held until the posted requestNewMsgs runs. After
                        // destroy() nothing is posted and the loop ends.
                        Map<String, String> doctorHand = new HashMap<String, String>();
                        if (chatConnection != null) {
                            Log.e("====newerror" + type, error.toString() + " " + (System.currentTimeMillis() - startTime) + " " + currentTime);
                            Log.e("====newerror" + type, "" + netWorkAvailable());
                            Handler handler = new Handler();
                            // A read timeout is recognised by the exception text and re-polled
                            // after 100 ms; every other error waits 5000 ms. Handler() here binds
                            // to the callback thread's Looper.
                            if (error.toString().contains("java.net.SocketTimeoutException")) {
                                Log.e("====newerror", "超时错误");
                                doctorHand.put("newerror", "超时错误");
                                handler.postDelayed(requestNewMsgs, 100);
                            } else {
                                handler.postDelayed(requestNewMsgs, 5000);

                            }
                            // Stall details are added only when more than 600000 ms have passed
                            // since the last request began.
                            if (System.currentTimeMillis() - currentTime > 10 * 60 * 1000) {
                                doctorHand.put("断流记录", System.currentTimeMillis() - currentTime + " " + currentTime);
                                Log.e("====", "断流记录" + (System.currentTimeMillis() - currentTime) + " " + currentTime);
                            }
                            // The error is uploaded when the device is online or a stall was
                            // detected; offline errors within ten minutes are not logged.
                            if (netWorkAvailable() || (System.currentTimeMillis() - currentTime) > 10 * 60 * 1000) {
                                doctorHand.put("action", "新消息error");
                                doctorHand.put("businessid", "oa_all");
                                doctorHand.put("description", Constants.MATRIXHOST
                                        + "getmsg" + " " + (chatConnection == null) + params + " " + error.toString());
                                doctorHand.put("submitTime", "" + System.currentTimeMillis());
                                doctorHand.put("submitTimeDate", "" + TimeUtil.timeParser(System.currentTimeMillis()) + " " + currentTime);
                                UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, doctorHand);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                        if (chatConnection != null) {
                            // Cancellation retries after 20000 ms unless the object has been
                            // destroyed.
                            new Handler().postDelayed(requestNewMsgs, 20000);
                        }
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // An exception while building or posting the request retries after 20000 ms
                // through requestNewMsgs.
                new Handler().postDelayed(requestNewMsgs, 20000);
                FileLogger.writeExceptionLog(e, "");
                Map<String, String> doctorHand = new HashMap<String, String>();
                doctorHand.put("action", "新消息请求错误");
                doctorHand.put("businessid", "oa_new_message_error");
                doctorHand.put("description", LogUtils.throwableToString(e));
                doctorHand.put("submitTime", "" + System.currentTimeMillis());
                UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, doctorHand);
            }
        }
    }

    /**
     * Shared retry step for the long poll. It clears the long-poll lock and resets currentTime
     * before polling again, so the timer counts from this retry rather than from the request that
     * failed.
     */
    private Runnable requestNewMsgs = new Runnable() {
        @Override
        public void run() {
            isLockconnectNewMsg = false;
            currentTime = System.currentTimeMillis();
            connectNewMsg(6);
        }
    };

}
