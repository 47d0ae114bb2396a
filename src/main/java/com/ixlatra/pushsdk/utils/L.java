/*
 * Logging methods whose bodies are all empty, so each call discards its message. TAG and debug are
 * unread here.
 */
package com.ixlatra.pushsdk.utils;

public class L {

    private static final String TAG = "pushsdk";
    public static final boolean debug = false;

    public static void d(String message) {
    }

    public static void e(String message) {
    }

    public static void i(String message) {
    }

    public static void w(String message) {
    }

}
