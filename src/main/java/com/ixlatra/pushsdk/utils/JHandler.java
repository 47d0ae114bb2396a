package com.ixlatra.pushsdk.utils;

import android.os.Handler;
import android.os.Looper;

public class JHandler {

    private static Handler mHandler;

    public static Handler handler() {

        if (null == mHandler) {
            synchronized (JHandler.class) {
                mHandler = new Handler(Looper.getMainLooper());
            }
        }
        return mHandler;
    }
}
