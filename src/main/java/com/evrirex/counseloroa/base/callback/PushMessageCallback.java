package com.evrirex.counseloroa.base.callback;

import android.content.Context;
import android.util.Log;

import com.evrirex.counseloroa.base.data.AppStaticData;
import com.ixlatra.pushsdk.method.IPushCallback;
import com.ixlatra.pushsdk.model.PushMsgEntity;
import com.ixlatra.pushsdk.model.ResultCode;

/**
 * The app's handler of the push SDK's events, started in CRMBaseApplication.initYunPush. It logs
 * each event and records whether the teacher is bound for notifications.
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
    }

    @Override
    public void onBind(Context context, boolean success, ResultCode code) {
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
