// Stand-in for the Xiaomi push SDK's PushMessageReceiver: the base of the app's Xiaomi receiver; it turns the stand-in's broadcasts into command results, pass-through messages, arrivals and clicks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_COMMAND = "mipush_command";
    public static final String EXTRA_ARGUMENT = "mipush_argument";
    /** A MiPushMessage, with EXTRA_KIND: passthrough, arrived or clicked. */
    public static final String EXTRA_MESSAGE = "mipush_message";
    public static final String EXTRA_KIND = "mipush_kind";

    @Override
    public void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra(EXTRA_COMMAND);
        if (command != null) {
            // The result code here is always 0, so success, and the list holds just the one
            // argument, which may be null. The SDK reports failures through non-zero codes.
            MiPushCommandMessage result = new MiPushCommandMessage(command,
                    Collections.singletonList(intent.getStringExtra(EXTRA_ARGUMENT)), 0);
            if ("register".equals(command)) {
                onReceiveRegisterResult(context, result);
            }
            onCommandResult(context, result);
            return;
        }
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
        String kind = intent.getStringExtra(EXTRA_KIND);
        if (message == null) {
            return;
        }
        if ("clicked".equals(kind)) {
            onNotificationMessageClicked(context, message);
        } else if ("arrived".equals(kind)) {
            onNotificationMessageArrived(context, message);
        } else {
            onReceivePassThroughMessage(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
