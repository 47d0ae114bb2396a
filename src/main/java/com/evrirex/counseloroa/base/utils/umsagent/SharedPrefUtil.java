package com.evrirex.counseloroa.base.utils.umsagent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the app's "ums_agent" preferences, shared by the analytics client and screens
 * that keep small flags across pages.
 */
public class SharedPrefUtil {
    private static final String PREF_NAME = "ums_agent";
    private static SharedPrefUtil instance;

    private final SharedPreferences prefs;

    private SharedPrefUtil(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefUtil getSharedPrefUtil(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new SharedPrefUtil(app != null ? app : context);
        }
        return instance;
    }

    public boolean isContains(String key) {
        return prefs.contains(key);
    }

    public String getValue(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public int getValue(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public boolean getValue(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /** Long read; the third argument is unused and only sets it apart from the int overload. */
    public long getValue(String key, long defValue, int unused) {
        return prefs.getLong(key, defValue);
    }

    public void setValue(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void setValue(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void setValue(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void setValue(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
