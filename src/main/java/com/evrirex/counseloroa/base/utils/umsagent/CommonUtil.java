package com.evrirex.counseloroa.base.utils.umsagent;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrirex.counseloroa.base.manager.ShareDataManager;

/**
 * Context lookups used when building and sending events.
 */
public class CommonUtil {
    private static final String TAG = "CommonUtil";

    /** Class name of the activity when the context is one, else "". */
    public static String getActivityName(Context context) {
        return context instanceof Activity ? context.getClass().getName() : "";
    }

    /** The logged-in teacher's id, or "" before login. */
    public static String getUserIdentifier(Context context) {
        int teacherId = new ShareDataManager(context).getTeacherId();
        return teacherId < 0 ? "" : String.valueOf(teacherId);
    }

    public static UmsAgent.SendPolicy getReportPolicyMode(Context context) {
        return UmsConstants.reportPolicy;
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            // Without ACCESS_NETWORK_STATE the state is unknown; let the send try.
            XESLog.e(TAG, e);
            return true;
        }
    }
}
