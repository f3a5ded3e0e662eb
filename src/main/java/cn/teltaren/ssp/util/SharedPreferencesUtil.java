/*
 * Reads and writes typed values in the private preferences file share_data, looked up through the
 * given Context on every call. Each save commits synchronously on the calling thread.
 */
package cn.teltaren.ssp.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Small values kept in one preferences file of the app. */
public class SharedPreferencesUtil {

	private static final String FILE_NAME = "share_data";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void saveInt(Context context, String key, int value) {
		// commit blocks until the value is written, and its boolean result is dropped.
		sp(context).edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	/**
	 * Saving null under a key removes the key, so getString then returns the default.
	 */
	public static void saveString(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	/**
	 * A missing key reads as the empty string, not null.
	 */
	public static String getString(Context context, String key) {
		return getString(context, key, "");
	}

	public static void saveLong(Context context, String key, long value) {
		sp(context).edit().putLong(key, value).commit();
	}

	public static long getLong(Context context, String key, long defValue) {
		return sp(context).getLong(key, defValue);
	}
}
