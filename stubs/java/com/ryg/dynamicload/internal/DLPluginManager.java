/*
 * Stand-in for dynamic-load-apk's plug-in host (com.ryg.dynamicload), which no registry serves and
 * which is not rebuilt: it loads no plug-in APK. loadApk reports that nothing was loaded, and
 * startPluginActivity reports the plug-in missing (START_RESULT_NO_PKG) and starts nothing.
 */
package com.ryg.dynamicload.internal;

import android.content.Context;

public class DLPluginManager {

    public static final int START_RESULT_NO_PKG = 1;

    private static DLPluginManager instance;

    public static synchronized DLPluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new DLPluginManager();
        }
        return instance;
    }

    /** Loads the plug-in APK at dexPath; false: no plug-in is loaded here. */
    public boolean loadApk(String dexPath) {
        return false;
    }

    /** Starts the plug-in activity the intent names; no plug-in is loaded, so none is started. */
    public int startPluginActivity(Context context, DLIntent intent) {
        return START_RESULT_NO_PKG;
    }
}
