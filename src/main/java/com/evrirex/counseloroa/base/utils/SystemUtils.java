/*
 * Reads device facts from the platform: the default locale's language code (for example "zh"), the
 * Android release string, the model name and the brand.
 */
package com.evrirex.counseloroa.base.utils;

import android.os.Build;

import java.util.Locale;

/**
 * What the device reports about itself.
 */
public class SystemUtils {

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
