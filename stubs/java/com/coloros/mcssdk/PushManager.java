// Stand-in for the OPPO push SDK's PushManager: no network; register answers the adapter at once with a locally made id.
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.callback.PushAdapter;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private String registerId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        return true;
    }

    public void register(Context context, String appKey, String appSecret, PushAdapter callback) {
        if (registerId == null) {
            registerId = "op-" + UUID.randomUUID().toString().replace("-", "");
        }
        if (callback != null) {
            callback.onRegister(0, registerId);
        }
    }

    public void unRegister() {
        registerId = null;
    }

    public String getRegisterID() {
        return registerId;
    }

    public void pausePush() {
    }

    public void resumePush() {
    }
}
