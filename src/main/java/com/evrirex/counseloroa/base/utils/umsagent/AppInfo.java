package com.evrirex.counseloroa.base.utils.umsagent;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Application values sent with each event; filled by {@link UmsAgent#init}.
 */
public class AppInfo {
    private static String appKey = "";
    private static String appVersion = "";

    static void init(Context context) {
        appKey = context.getPackageName();
        try {
            appVersion = context.getPackageManager().getPackageInfo(appKey, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            XESLog.e("AppInfo", e);
        }
    }

    /** The app's package name identifies it to the server. */
    public static String getAppKey() {
        return appKey;
    }

    public static String getAppVersion() {
        return appVersion;
    }
}
