/*
 * Stand-in for dynamic-load-apk's helpers (com.ryg.utils), which no registry serves: dp to pixels
 * at the screen's density.
 */
package com.ryg.utils;

import android.content.res.Resources;

public class DpUtil {

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
