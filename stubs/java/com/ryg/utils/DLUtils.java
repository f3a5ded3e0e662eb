/*
 * Stand-in for dynamic-load-apk's helpers (com.ryg.utils), which no registry serves: reads a
 * plug-in APK's package information (its package name, activities and services) through the
 * package manager.
 */
package com.ryg.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class DLUtils {

    public static PackageInfo getPackageInfo(Context context, String apkFilepath) {
        try {
            return context.getPackageManager().getPackageArchiveInfo(apkFilepath,
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        } catch (Exception e) {
            return null;
        }
    }
}
