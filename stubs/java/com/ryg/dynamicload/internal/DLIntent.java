/*
 * Stand-in for dynamic-load-apk (com.ryg.dynamicload), which no registry serves: an intent for an
 * activity inside a plug-in APK, named by the plug-in's package and the activity's class.
 */
package com.ryg.dynamicload.internal;

import android.content.Intent;

public class DLIntent extends Intent {

    public DLIntent(String pluginPackage, String pluginClass) {
        setClassName(pluginPackage, pluginClass);
    }
}
