package com.evrirex.counseloroa.base.utils.umsagent;

import android.util.Log;

/**
 * Info log of the analytics client, printed whenever debug output is enabled.
 */
public class Loger {
    public static void i(String tag, String msg) {
        if (UmsConstants.DebugEnabled) {
            Log.i(tag, msg);
        }
    }
}
