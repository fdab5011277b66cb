package com.mivavan.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static accessors for the default shared preferences, the same store a PreferenceActivity writes,
 * so keys set on the settings screen are read here under the same names.
 */
public class PrefUtils {

	private static SharedPreferences getPrefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPrefs(context).getBoolean(key, defValue);
	}

	/**
	 * The key is the text of the given string resource.
	 */
	public static boolean getBoolean(Context context, int resKeyId, boolean defValue) {
		return getBoolean(context, context.getString(resKeyId), defValue);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return getPrefs(context).getInt(key, defValue);
	}

	public static void setInt(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}

	public static long getLong(Context context, String key, long defValue) {
		return getPrefs(context).getLong(key, defValue);
	}

	public static void setLong(Context context, String key, long value) {
		getPrefs(context).edit().putLong(key, value).commit();
	}

	public static float getFloat(Context context, String key, float defValue) {
		return getPrefs(context).getFloat(key, defValue);
	}

	public static void setFloat(Context context, String key, float value) {
		getPrefs(context).edit().putFloat(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return getPrefs(context).getString(key, defValue);
	}

	public static void setString(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	/**
	 * Removes the key, so its getter falls back to the caller's default again.
	 */
	public static void clearPref(Context context, String key) {
		getPrefs(context).edit().remove(key).commit();
	}
}
