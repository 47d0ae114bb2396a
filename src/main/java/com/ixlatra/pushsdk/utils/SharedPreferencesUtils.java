/*
 * Stores and reads single values in the private push_conf preference file. The typed
 * SharedPreferences call is picked from the runtime class of the value or default.
 */
package com.ixlatra.pushsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
	
	private static final String FILE_NAME = "push_conf";
	/**
	 * 
	 * @param context context
	 * @param key  key
	 * @param object value
	 */
	
	public static void setParam(Context context, String key, Object object) {
		
		// A null object throws NullPointerException here. Types other than String, Integer,
		// Boolean, Float and Long write nothing, though commit still runs.
		String type = object.getClass().getSimpleName();
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		if ("String".equals(type)) {
			editor.putString(key, (String)object);
		}else if ("Integer".equals(type)) {
			editor.putInt(key, (Integer)object);
		}else if ("Boolean".equals(type)) {
			editor.putBoolean(key, (Boolean)object);
		}else if ("Float".equals(type)) {
			editor.putFloat(key, (Float)object);
		}else if ("Long".equals(type)) {
			editor.putLong(key, (Long)object);
		}
		
		// commit writes synchronously, and its boolean result is ignored.
		editor.commit();
	}
	
	public static Object getParam(Context context, String key, Object defaultObject) {
		
		// The default's type chooses the getter, so a null default throws and an unsupported type
		// returns null. A stored value of a different type makes the SharedPreferences getter
		// throw ClassCastException.
		String type = defaultObject.getClass().getSimpleName();
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if ("String".equals(type)) {
			return sp.getString(key, (String)defaultObject);
		} else if ("Integer".equals(type)) {
			return sp.getInt(key, (Integer)defaultObject);
		} else if ("Boolean".equals(type)) {
			return sp.getBoolean(key, (Boolean)defaultObject);
		} else if ("Float".equals(type)) {
			return sp.getFloat(key, (Float)defaultObject);
		} else if ("Long".equals(type)) {
			return sp.getLong(key, (Long)defaultObject);
		}
		return null;
	}
}
