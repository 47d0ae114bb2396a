// Stand-in for the Huawei HMS agent's HMSAgent: no HMS service; init and connect succeed, and a token request hands a locally made token to the app's HMS receiver.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import java.util.UUID;

public final class HMSAgent {
    private static Context context;

    public static boolean init(Application app) {
        context = app;
        return true;
    }

    public static boolean init(Activity activity) {
        context = activity.getApplicationContext();
        return true;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        if (handler != null) {
            handler.onConnect(0);
        }
    }

    public static final class Push {

        public static void getToken(GetTokenHandler handler) {
            Intent intent = new Intent(PushReceiver.ACTION_TOKEN);
            intent.setPackage(context.getPackageName());
            intent.putExtra(PushReceiver.EXTRA_TOKEN, "hw-" + UUID.randomUUID().toString().replace("-", ""));
            intent.putExtra("belongId", "stand-in");
            context.sendBroadcast(intent);
            if (handler != null) {
                handler.onResult(0);
            }
        }
    }
}
