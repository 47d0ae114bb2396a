// Stand-in for the Meizu push SDK's PushManager: no network; registering makes a local push id and hands it to the app's Meizu receiver.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

    public static void register(Context context, String appId, String appKey) {
        Intent intent = new Intent(MzPushMessageReceiver.ACTION_REGISTER);
        intent.setPackage(context.getPackageName());
        intent.putExtra(MzPushMessageReceiver.EXTRA_PUSH_ID, "mz-" + UUID.randomUUID().toString().replace("-", ""));
        context.sendBroadcast(intent);
    }

    public static void unRegister(Context context, String appId, String appKey) {
    }
}
