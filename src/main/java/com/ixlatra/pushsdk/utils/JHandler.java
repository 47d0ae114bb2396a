/*
 * Lazily creates one main-looper Handler shared by all callers. The volatile field and
 * double-checked locking stop two threads from creating separate instances.
 */
package com.ixlatra.pushsdk.utils;

import android.os.Handler;
import android.os.Looper;

public class JHandler {

    private static volatile Handler mHandler;

    public static Handler handler() {

        if (null == mHandler) {
            synchronized (JHandler.class) {
                if (null == mHandler) {
                    mHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mHandler;
    }
}
