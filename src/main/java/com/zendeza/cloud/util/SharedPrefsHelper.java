/*
 * Puts the application's SharedPreferences behind a singleton with boolean and string getters and
 * setters. The preferences object is fetched from BaseApplication on every call, so the helper
 * keeps no state of its own.
 */
package com.zendeza.cloud.util;

import android.content.SharedPreferences;

import com.zendeza.common.BaseApplication;

/** The SDK's shared preferences. */
public class SharedPrefsHelper {
    private static final SharedPrefsHelper INSTANCE = new SharedPrefsHelper();

    public static SharedPrefsHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return BaseApplication.getInstance().getPreferences();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        // apply() writes to disk in the background, and the new value can be read back at once.
        prefs().edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
