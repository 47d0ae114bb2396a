// Stand-in for the Huawei HMS push SDK's PushReceiver: the base of the app's HMS receiver; it turns the stand-in's broadcasts into a token or a pass-through message.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_MESSAGE = "msg_data";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (ACTION_TOKEN.equals(intent.getAction())) {
            onToken(context, extras.getString(EXTRA_TOKEN), extras);
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            byte[] message = extras.getByteArray(EXTRA_MESSAGE);
            if (!onPushMsg(context, message, extras)) {
                onPushMsg(context, message, extras.getString(EXTRA_TOKEN));
            }
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public void onPushMsg(Context context, byte[] msg, String token) {
    }

    /** @return whether the default handling is skipped */
    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        return false;
    }
}
