/*
 * Handles JPush broadcasts by matching the intent action. A registration id is reported and saved.
 * Custom messages become PushMsgEntity objects for onCustomMessage. For an opened notification,
 * the extras JSON is read for a payload, a click report URL and a vendor id; a click report is
 * sent when a URL is present, then the payload is rebroadcast as com.ixlatra.push.NOTIFY_CLICKED
 * inside the app, or onMessageClicked is called when there is no payload. The callback is static,
 * set by JGPush.register and cleared by unregisterCallback.
 */
package com.ixlatra.pushsdk.vender.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixlatra.pushsdk.method.IInternalPushCallback;
import com.ixlatra.pushsdk.model.ClickCallbackData;
import com.ixlatra.pushsdk.model.PushMsgEntity;
import com.ixlatra.pushsdk.model.PushVendor;
import com.ixlatra.pushsdk.utils.ClickCallbackUtils;
import com.ixlatra.pushsdk.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushReceiver";
    private static Logger logger = Logger.getLogger(JPushReceiver.class);
    /**
     * Static so every receiver instance the system creates sees the callback set by JGPush; while
     * null, events are only logged and ids are still saved.
     */
    private static IInternalPushCallback mCallback;

    public JPushReceiver() {
    }

    public static void registerCallback(IInternalPushCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Everything sits in one catch-all: a null bundle makes printBundle throw on keySet, and
        // any such failure prints a stack trace and drops that broadcast.
        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs for every action before dispatch, so all extras are logged even for
            // unhandled intents.
            logger.info("onReceive -> " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                logger.info("onReceive -> pushId : " + regId);
                if (mCallback != null) {
                    // regId is passed and saved as read, so a missing extra delivers and stores
                    // null.
                    mCallback.onRegister(context, regId, PushVendor.JPUSH);
                }
                SharedPreferencesUtils.setParam(context, "key_jpush_token", regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                String message = bundle.getString("cn.jpush.android.MESSAGE");
                logger.info("onReceive -> receive transparent message: " + message);
                // The message is only logged here; processCustomMessage reads the bundle again to
                // build the entity.
                processCustomMessage(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                String message = bundle.getString("cn.jpush.android.ALERT");
                logger.info("onReceive -> receive notification message: " + message);
                // receivingNotification only logs, so arrival is not reported to the callback.
                receivingNotification(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {

                logger.info("onReceive -> notification clicked.");
                openNotification(context, bundle);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                String richPush = bundle.getString("cn.jpush.android.EXTRA");
                logger.info("onReceive -> rich push callback: " + richPush);

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // A missing extra is treated as disconnected (false).
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                logger.warn("onReceive -> " + intent.getAction() + " connected state change to " + connected);
            } else {
                logger.info("onReceive -> Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unregisterCallback() {
        mCallback = null;
    }

    /**
     * @param context
     * @param bundle  收到通知
     */
    private void receivingNotification(Context context, Bundle bundle) {
        // getInt yields 0 when the key is absent, so the id becomes "0"; none of these values are
        // used beyond the log line.
        String notificationId = String.valueOf(bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        String message = bundle.getString("cn.jpush.android.ALERT");
        String extras = bundle.getString("cn.jpush.android.EXTRA");

        logger.info("receivingNotification-> receive title:" + title + " content:" + message);

    }

    /**
     * @param context
     * @param bundle  点击通知
     */
    private void openNotification(Context context, Bundle bundle) {
        // With no notification id the message id becomes "0".
        String msgId = String.valueOf(bundle.getInt("cn.jpush.android.NOTIFICATION_ID", 0));
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        String message = bundle.getString("cn.jpush.android.ALERT");
        String extras = bundle.getString("cn.jpush.android.EXTRA");

        String payload = null;
        JSONObject jsonObject = null;
        String psurl = null;
        // Used as the vendor id for the click report whenever extras lack _psvid_.
        int psvid = PushVendor.JPUSH.getIntValue();
        if (extras != null) {
            try {
                // A parse failure is logged and leaves jsonObject null, so payload, psurl and
                // psvid keep their defaults.
                jsonObject = new JSONObject(extras);
                if (jsonObject == null) {
                    logger.error("openNotification-> parse jsonObject, result is null");
                }
            } catch (Exception e) {
                logger.error("openNotification-> catch ex: " + e.getMessage() + " when parse extras:" + extras + " to jsonObject ");
            }

            // Each key is read in its own try, so a missing key does not block the others: extras
            // {"payload":"x"} give payload "x", psurl null and the default psvid, so no click
            // report is sent but the broadcast is.
            if (jsonObject != null) {
                //解析透传消息
                try {
                    payload = jsonObject.getString("payload");
                } catch (JSONException e) {
                    logger.error("payload is not existed in extraData");
                }

                //解析多厂商的点击上报信息
                try {
                    psurl = jsonObject.getString("_psurl_");
                } catch (JSONException e) {
                    logger.error("psurl is not existed in extraData");
                }

                try {
                    psvid = jsonObject.getInt("_psvid_");
                } catch (JSONException e) {
                    logger.error("psvid is not existed in extraData");
                }
            }
        }

        //多厂商点击上报
        if (!TextUtils.isEmpty(psurl)) {
            ClickCallbackData.SingleClick singleClick = ClickCallbackUtils.buildSingleClick(context, psurl, psvid);
            if (singleClick != null) {
                // Outcomes are only logged; closing the response releases the underlying HTTP
                // connection resources.
                Callback httpCb = new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.error("click callback failed!");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        logger.error("click callback success!");
                        response.close();
                    }

                };
                ClickCallbackUtils.clickCallback(singleClick, httpCb);
            }
        }

        //解析点击透传消息，并且发送广播。
        if (!TextUtils.isEmpty(payload)) {
            Intent i = new Intent("com.ixlatra.push.NOTIFY_CLICKED");
            Bundle bd = new Bundle();
            bd.putString("com.ixlatra.push.MESSAGE_PAYLOAD", payload);
            i.putExtras(bd);
            // Setting the package limits delivery to receivers inside this app.
            i.setPackage(context.getPackageName());
            context.sendBroadcast(i);
        } else {
            if (mCallback != null) {
                PushMsgEntity msg = new PushMsgEntity();
                msg.setMsgId(msgId);
                msg.setTitle(title);
                msg.setDescription(message);
                // On this branch payload is always null or empty.
                msg.setPayload(payload);
                msg.setPushVendor(PushVendor.JPUSH);
                mCallback.onMessageClicked(context, msg);
            }
        }

    }

    /**
     * @param context
     * @param bundle  自定义消息
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        // String.valueOf on a null String returns the text "null", so a missing MSG_ID becomes the
        // literal "null" rather than null.
        String msgId = String.valueOf(bundle.getString("cn.jpush.android.MSG_ID"));
        String pushId = bundle.getString("cn.jpush.android.PUSH_ID");
        String title = bundle.getString("cn.jpush.android.TITLE");
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        String payload = null;
        JSONObject jsonObject = null;
        if (extras != null) {
            try {
                jsonObject = new JSONObject(extras);

                if (jsonObject != null) {
                    // get throws JSONException when "payload" is absent, which the catch turns
                    // into a null payload; a non-string value is kept as its JSON text, so
                    // {"payload":{"a":1}} gives "{"a":1}".
                    Object obj = jsonObject.get("payload");
                    if (obj != null) {
                        payload = obj.toString();
                    }
                }
            } catch (Exception e) {
                logger.error("processCustomMessage-> catch ex: " + e.getMessage() + " when parse extras:" + extras + " to jsonObject ");
            }
        }

        // The entity is delivered even when extras were missing or unparsable, with payload null.
        if (mCallback != null) {
            PushMsgEntity msg = new PushMsgEntity();
            msg.setMsgId(msgId);
            msg.setTaskId(pushId);
            msg.setTitle(title);
            msg.setDescription(message);
            msg.setPayload(payload);
            msg.setPushVendor(PushVendor.JPUSH);
            mCallback.onCustomMessage(context, msg);

        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification id and connection flag are read with typed getters; other keys go
            // through getString, which gives null for values of another type.
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA adds nothing to the output and only writes a logcat line.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Each top-level JSON key becomes its own output line; a parse error is logged
                    // and the loop moves on to the remaining bundle keys.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
