package com.zendeza.cloud.util;

import android.app.Activity;

import com.zendeza.cloud.ui.BaseActivity;

/** Closes the SDK's screens when the user leaves the SDK. */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /** Finishes the SDK screen in front; the host app stays. */
    public void exitApp() {
        Activity current = BaseActivity.getCurrentActivity();
        if (current != null) {
            current.finish();
        }
    }
}
