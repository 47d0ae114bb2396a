// Stand-in for the Getui push SDK's PushManager: no network; the client id is made locally and handed to the registered intent service.
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private boolean initialized;
    private boolean pushOn;
    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        initialized = true;
        pushOn = true;
        if (clientId == null) {
            clientId = "gt-" + UUID.randomUUID().toString().replace("-", "");
        }
    }

    /**
     * Once initialized, creates the service and gives it the client id at once.
     */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        if (!initialized || serviceClass == null) {
            return;
        }
        try {
            serviceClass.newInstance().onReceiveClientId(context, clientId);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stopService(Context context) {
        initialized = false;
        pushOn = false;
    }

    public boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }
}
