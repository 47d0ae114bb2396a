/*
 * Sends usage events to an analytics server. init must run first: it stores the server URL, the
 * session and device ids, and the application context in static fields that postEvent reads, and
 * any event sent before init is dropped. postEvent fills a JSON event on the caller's thread. A
 * single background thread then adds the user id, posts the event, and logs the server's answer.
 */
package com.evrirex.counseloroa.base.utils.umsagent;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry point of the usage-analytics client: each event is one JSON POST to
 * urlPrefix + "/ums/postEvent", sent on a background thread.
 */
public class UmsAgent {
    private static final String TAG = "UmsAgent";
    /**
     * There is only one worker thread, so events are posted one at a time in the order they were
     * queued.
     */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

    private static Context appContext;
    private static String sessionId = "";

    public enum SendPolicy {
        /** Send each event as soon as it happens. */
        REALTIME
    }

    public enum LogLevel {
        Verbose, Debug, Info, Warn, Error
    }

    /**
     * @param url       analytics server base URL
     * @param deviceId  this install's persistent id
     * @param sessionId id of this app run
     */
    public static void init(Context context, String url, String deviceId, String sessionId) {
        Context app = context.getApplicationContext();
        // The application context is kept because this static field lives as long as the process,
        // and a stored Activity would stay in memory with it.
        appContext = app != null ? app : context;
        UmsConstants.urlPrefix = url;
        UmsAgent.sessionId = sessionId;
        DeviceInfo.setDeviceId(deviceId);
        AppInfo.init(appContext);
        new XesUploadHistoryLog(appContext).start();
    }

    /** Records a tap (or other view action of the given type) on a view. */
    public static void onBehaviorTrack(Context context, String resourceName, String attachInfo,
                                       String viewTagInfo, String type) {
        JSONObject attachment = new JSONObject();
        try {
            attachment.put("resource_name", resourceName);
            attachment.put("text", attachInfo);
            attachment.put("tag_info", viewTagInfo);
        } catch (JSONException e) {
            XESLog.e(TAG, e);
        }
        // The attachment is passed as a string, so the server receives it as JSON text inside the
        // event, not as a nested object.
        postEvent(context, type, resourceName, attachment.toString());
    }

    /** Builds the event on the caller's thread and sends it on the background one. */
    static void postEvent(Context context, final String eventId, String label, String attachment) {
        if (UmsConstants.urlPrefix == null) {
            XESLog.w(TAG, "postEvent:not initialised, dropped " + eventId);
            return;
        }
        final Context ctx = context != null ? context : appContext;
        final JSONObject event = new JSONObject();
        try {
            event.put("time", DeviceInfo.getDeviceTime());
            event.put("version", AppInfo.getAppVersion());
            event.put("event_identifier", eventId);
            event.put("appkey", AppInfo.getAppKey());
            // A "CurrentPage" preference, when present, names the page. Otherwise the value is the
            // activity class name, or "" when the context is not an Activity.
            event.put("activity", SharedPrefUtil.getSharedPrefUtil(ctx).getValue(
                    "CurrentPage", CommonUtil.getActivityName(ctx)));
            event.put("label", label);
            event.put("acc", 1);
            event.put("attachment", attachment);
            event.put("deviceid", DeviceInfo.getDeviceId());
            event.put("session_id", sessionId);
        } catch (JSONException e) {
            XESLog.e(TAG, e);
        }
        final String url = UmsConstants.urlPrefix + UmsConstants.EVENT_URL;
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The user id is read when the send runs, so it reflects the login state at
                    // send time rather than at build time.
                    event.put("userid", CommonUtil.getUserIdentifier(ctx));
                    MyMessage msg = NetworkUtil.parse(NetworkUtil.Post(url, event.toString()));
                    // null covers both a failed request and an answer with no valid flag, while a
                    // negative flag marks a server-side error.
                    if (msg == null) {
                        XESLog.e(TAG, "postEvent:eventid=" + eventId + " no valid answer");
                    } else if (msg.getFlag() < 0) {
                        XESLog.e(TAG, "postEvent:eventid=" + eventId + ",Error Code="
                                + msg.getFlag() + ",Message=" + msg.getMsg());
                    } else {
                        Loger.i(TAG, "postEvent:eventid=" + eventId + ",message=" + msg.getMsg());
                    }
                } catch (Exception e) {
                    XESLog.e(TAG, "postEvent:eventid=" + eventId, e);
                }
            }
        });
    }
}
