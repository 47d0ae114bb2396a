/*
 * Receives Getui library events as a GTIntentService and forwards the relevant ones to a callback
 * held in a static field, which GeTui.register fills through registerCallback. Pass-through
 * messages become PushMsgEntity objects delivered through onCustomMessage. A new client id goes to
 * onRegister and is saved in shared preferences under key_getui_token. Notification arrival and
 * clicks, online state and command results are only logged.
 */
package com.ixlatra.pushsdk.vender.getui;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.ixlatra.pushsdk.method.IInternalPushCallback;
import com.ixlatra.pushsdk.model.PushMsgEntity;
import com.ixlatra.pushsdk.model.PushVendor;
import com.ixlatra.pushsdk.utils.SharedPreferencesUtils;

import org.apache.log4j.Logger;

public class GeTuiMessageIntentService extends GTIntentService {
    private static final String TAG = "GeTuiMessageIntentService";

    private Logger logger = Logger.getLogger(GeTuiMessageIntentService.class);

    /**
     * Android creates the service instance itself, so the callback cannot come through the
     * constructor; it is shared through this static field and stays null until registerCallback
     * runs in this process.
     */
    private static IInternalPushCallback mCallback;

    public GeTuiMessageIntentService() {

    }

    public static void registerCallback(IInternalPushCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage transmitMessage) {
        // A message without payload bytes is logged and dropped; no callback is made.
        if (transmitMessage.getPayload() == null) {
            logger.error("onReceiveMessageData -> message is null");
            return;
        }

        // The bytes are decoded with the platform's default charset.
        String payload = new String(transmitMessage.getPayload());
        logger.info("onReceiveMessageData -> received message: " + payload);
        String messageid = transmitMessage.getMessageId();
        String taskid = transmitMessage.getTaskId();

        // Without a registered callback the message is only logged and then lost.
        if (mCallback != null) {
            PushMsgEntity msg = new PushMsgEntity();
            msg.setMsgId(messageid);
            msg.setTaskId(taskid);
            msg.setPayload(payload);
            msg.setPushVendor(PushVendor.GETUI);
            // Getui messages always carry an empty extra string, since only the payload, message
            // id and task id are mapped.
            msg.setExtra("");
            mCallback.onCustomMessage(context, msg);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage notificationMessage) {
        String title = notificationMessage.getTitle();
        String content = notificationMessage.getContent();
        logger.info("onNotificationMessageArrived-> title:" + title + " content:" + content);
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage notificationMessage) {
        String title = notificationMessage.getTitle();
        String content = notificationMessage.getContent();
        logger.info("onNotificationMessageClicked-> title:" + title + " content:" + content);
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        logger.info("onReceiveClientId -> pushId: " + clientId);
        // The callback is notified before the id is saved.
        if (mCallback != null) {
            mCallback.onRegister(context, clientId, PushVendor.GETUI);
        }
        // The id is saved whether or not a callback exists, so the latest token is kept even when
        // nobody was listening.
        SharedPreferencesUtils.setParam(context, "key_getui_token", clientId);

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        logger.info("onReceiveOnlineState -> is online: " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        logger.info("onReceiveCommandResult -> action = " + cmdMessage.getAction());
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }
}
