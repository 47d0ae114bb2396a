package com.ixlatra.pushsdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device facts the SDK reports: build values, a device serial and the memory state read at the
 * last init, and the cpu usage.
 */
public class DeviceInfo {
    private static String sSn;
    // MB
    private static int sMemTotal;
    private static double sMemRatio;

    /**
     * Reads the serial and the memory state; call before the getters.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        String sn = null;
        try {
            sn = Build.SERIAL;
        } catch (Exception e) {
            // no serial access
        }
        // Build.SERIAL is "unknown" from Android 8 on, the Android id stands in for it
        if (TextUtils.isEmpty(sn) || Build.UNKNOWN.equalsIgnoreCase(sn)) {
            sn = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        sSn = sn;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            sMemTotal = (int) (info.totalMem / (1024 * 1024));
            sMemRatio = info.totalMem > 0 ? (double) (info.totalMem - info.availMem) / info.totalMem : 0;
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getOSver() {
        return Build.VERSION.RELEASE;
    }

    public static String getSn() {
        return sSn;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getCpuArch() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static int getMemTotal() {
        return sMemTotal;
    }

    /** Used share of the memory, 0..1. */
    public static double getMemRatio() {
        return sMemRatio;
    }

    /**
     * Busy share of the cpu since boot from /proc/stat, 0..1; 0 where the file can't be read.
     */
    public static double getCpuRatio() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            String line = reader.readLine();
            if (line == null || !line.startsWith("cpu ")) {
                return 0;
            }
            String[] parts = line.trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < parts.length; i++) {
                total += Long.parseLong(parts[i]);
            }
            // the fourth and fifth values are idle and iowait
            long idle = Long.parseLong(parts[4]) + (parts.length > 5 ? Long.parseLong(parts[5]) : 0);
            return total > 0 ? (double) (total - idle) / total : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
