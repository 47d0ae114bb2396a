/*
 * Logs each push SDK event under TAG. Only two events do more than log. onCustomMessage copies the
 * message's title, description and payload into a Bundle and posts it to the application's
 * Handler. onBind writes the bind result into AppStaticData.isNoticeBinded.
 */
package com.evrirex.counseloroa.base.callback;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.ixlatra.pushsdk.method.IPushCallback;
import com.ixlatra.pushsdk.model.PushMsgEntity;
import com.ixlatra.pushsdk.model.ResultCode;

/**
 * The app's handler of the push SDK's events, started in CRMBaseApplication.initYunPush. It logs
 * each event, records whether the teacher is bound for notifications and hands pass-through
 * messages to the application's handler (HomeActivity's, once it has started).
 */
public class PushMessageCallback implements IPushCallback {
    private static final String TAG = "PushMessageCallback";

    @Override
    public void onRegisterId(Context context, String registrationId) {
        Log.i(TAG, "onRegisterId: " + registrationId);
    }

    @Override
    public void onMessage(Context context, PushMsgEntity pushMsgEntity) {
        Log.i(TAG, "onMessage: " + pushMsgEntity);
    }

    @Override
    public void onCustomMessage(Context context, PushMsgEntity pushMsgEntity) {
        Log.i(TAG, "onCustomMessage: " + pushMsgEntity);
        // The handler is fetched anew for each message. While none is set, a pass-through message
        // is only logged and then dropped.
        Handler handler = ((CRMBaseApplication) context.getApplicationContext()).getmHandler();
        if (handler != null) {
            Message message = handler.obtainMessage();
            Bundle bundle = new Bundle();
            // The four key names are what a receiving handler must read. MSG_TYPE carries the same
            // fixed label on every message sent from here.
            bundle.putString("MSG_TYPE", "透传消息");
            bundle.putString("MSG_TITLE", pushMsgEntity.getTitle());
            bundle.putString("MSG_DESCRIPTION", pushMsgEntity.getDescription());
            bundle.putString("MSG_PAYLOAD", pushMsgEntity.getPayload());
            message.setData(bundle);
            // Queues the message on the handler's thread, so it is handled there rather than on
            // the thread of the SDK callback.
            handler.sendMessage(message);
        }
    }

    @Override
    public void onBind(Context context, boolean success, ResultCode code) {
        // Reads code.getDetailReason() while logging, so a null code would throw before the flag
        // below is written.
        Log.i(TAG, "onBind: success=" + success + ", code=" + code + ", reason=" + code.getDetailReason());
        // HomeActivity binds again on each resume until this is set.
        AppStaticData.isNoticeBinded = success;
    }

    @Override
    public void onUnbind(Context context, boolean success, ResultCode code) {
        Log.i(TAG, "onUnbind: success=" + success + ", code=" + code + ", reason=" + code.getDetailReason());
    }

    @Override
    public void onMessageClicked(Context context, PushMsgEntity pushMsgEntity) {
        Log.i(TAG, "onMessageClicked: " + pushMsgEntity);
    }
}
