/*
 * Typed getters and setters over the SharedPreferences that each subclass returns from
 * getPreferences(), which every call fetches again. Each setter opens its own editor and commits
 * synchronously, so the value is on disk when the call returns. Getters return the given default
 * when the key is missing.
 */
package cn.torsalio.im.preferences;

import android.content.SharedPreferences;

/**
 * Typed reads and writes over the preferences file a subclass names.
 */
public abstract class IMSharedPreferencesImpl {

	abstract SharedPreferences getPreferences();

	public void clearAllData() {
		// Removes every key in this preferences file, not only the keys that the setters here
		// wrote.
		getPreferences().edit().clear().commit();
	}

	String getStringConfig(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	void setStringConfig(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	long getLongConfig(String key, long defValue) {
		return getPreferences().getLong(key, defValue);
	}

	void setLongConfig(String key, long value) {
		getPreferences().edit().putLong(key, value).commit();
	}

	int getIntConfig(String key, int defValue) {
		return getPreferences().getInt(key, defValue);
	}

	void setIntConfig(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	boolean getBooleanConfig(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	void setBooleanConfig(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}
}
