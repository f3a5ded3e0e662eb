/*
 * Copies the display size and density into static fields when init reads the context's
 * DisplayMetrics. Other code reads the fields directly, and getStatusBarHeight only forwards to
 * CloudUtils.
 */
package com.zendeza.cloud.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/** The screen's size and density, read once when the SDK starts. */
public class ScreenInfo {
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    /**
     * Starts at 1, so density scaling done before init leaves values unchanged.
     */
    public static float DENSITY = 1f;
    public static float SCALED_DENSITY = 1f;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
        DENSITY = dm.density;
        SCALED_DENSITY = dm.scaledDensity;
    }

    public static int getStatusBarHeight(Activity activity) {
        return CloudUtils.getStatusBarHeight(activity);
    }
}
