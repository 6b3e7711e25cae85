package com.garretra.kshare.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's default preferences. The "Writeable" variants use a separate file
 * ("kshare_writeable") for the values shared with the audio engine and the services.
 */
public class PreferencesUtils {
	private static final String WRITEABLE_FILE = "kshare_writeable";

	private static SharedPreferences pref(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private static SharedPreferences writeable(Context context) {
		return context.getSharedPreferences(WRITEABLE_FILE, Context.MODE_PRIVATE);
	}

	public static String loadPrefString(Context context, String key, String defValue) {
		return pref(context).getString(key, defValue);
	}

	public static void savePrefString(Context context, String key, String value) {
		pref(context).edit().putString(key, value).commit();
	}

	public static int loadPrefInt(Context context, String key, int defValue) {
		return pref(context).getInt(key, defValue);
	}

	public static void savePrefInt(Context context, String key, int value) {
		pref(context).edit().putInt(key, value).commit();
	}

	public static boolean loadPrefBoolean(Context context, String key, boolean defValue) {
		return pref(context).getBoolean(key, defValue);
	}

	public static void savePrefBoolean(Context context, String key, boolean value) {
		pref(context).edit().putBoolean(key, value).commit();
	}

	public static long loadPrefLong(Context context, String key, long defValue) {
		return pref(context).getLong(key, defValue);
	}

	public static void savePrefLong(Context context, String key, long value) {
		pref(context).edit().putLong(key, value).commit();
	}

	public static void removePref(Context context, String key) {
		pref(context).edit().remove(key).commit();
	}

	public static void savePrefStringWriteable(Context context, String key, String value) {
		writeable(context).edit().putString(key, value).commit();
	}

	public static boolean loadPrefBooleanWriteable(Context context, String key, boolean defValue) {
		return writeable(context).getBoolean(key, defValue);
	}

	public static void savePrefBooleanWriteable(Context context, String key, boolean value) {
		writeable(context).edit().putBoolean(key, value).commit();
	}

	public static long loadPrefLongWriteable(Context context, String key, long defValue) {
		return writeable(context).getLong(key, defValue);
	}

	public static void savePrefLongWriteable(Context context, String key, long value) {
		writeable(context).edit().putLong(key, value).commit();
	}
}
