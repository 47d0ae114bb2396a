// Stand-in for the Huawei HMS push SDK's PushReceiver: the base of the app's HMS receiver; broadcasts are not parsed.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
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
