/*
 * Declares one accessor with the same signature as BaseApplication.getPreferences.
 */
package com.zendeza.common;

import android.content.SharedPreferences;

/** Something that hands out the SDK's shared preferences. */
public interface PreferencesOwner {
    SharedPreferences getPreferences();
}
