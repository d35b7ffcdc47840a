/*
 * Stores and reads string and boolean settings in the single private SharedPreferences file named
 * by PREFERENCE_NAME. Every call looks the file up again from the given Context.
 */
package com.velveria.huosx.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存简单的配置（SharedPreferences）
 */
public class PreferencesUtils {
	public static final String PREFERENCE_NAME = "huosx";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes synchronously before returning, so a following get sees the value. Its
		// boolean result is discarded.
		getPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * 没有保存过时为 null
	 */
	public static String getString(Context context, String key) {
		// A key stored with putBoolean would cause getString to throw ClassCastException, so each
		// key must keep one type.
		return getPreferences(context).getString(key, null);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 没有保存过时为 false
	 */
	public static boolean getBoolean(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}
}
