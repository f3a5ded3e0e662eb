/*
 * Keeps a static reference to the running instance and offers small helpers for preferences, the
 * version name and network state, all resolved through its own context.
 */
package com.zendeza.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

/**
 * The SDK's Application base. It keeps the one instance for getInstance(); when the host app has
 * its own Application, the SDK builds one by hand on the host's context (attachContext, onCreate).
 */
public class BaseApplication extends Application {

    /**
     * Null until onCreate has run, so getInstance must not be used before the application, or the
     * hand-built one, is created.
     */
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    /** Gives an Application built by hand the host's context. */
    public void attachContext(Context context) {
        // ContextWrapper allows its base context to be set only once; a second call throws
        // IllegalStateException.
        attachBaseContext(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public String getVersionName() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            // Any failure, such as a missing package entry, gives an empty string instead of an
            // error.
            return "";
        }
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing connectivity service and no active network both mean not connected.
        return info != null && info.isConnected();
    }
}
