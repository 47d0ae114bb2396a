// Stand-in for the Huawei HMS agent's HMSAgent: no HMS service; init and connect succeed, the token request is accepted but no token follows.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {

    public static boolean init(Application app) {
        return true;
    }

    public static boolean init(Activity activity) {
        return true;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        if (handler != null) {
            handler.onConnect(0);
        }
    }

    public static final class Push {

        public static void getToken(GetTokenHandler handler) {
            if (handler != null) {
                handler.onResult(0);
            }
        }
    }
}
