/*
 * Converts dp to pixels using the display density, rounding to the nearest pixel by adding 0.5
 * before truncation.
 */
package com.smart.pen.core.util;

import android.content.Context;

public class DisplayUtils {

    /**
     * 转换成像素
     */
    public static int dpToPx(Context context, float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) ((value * scale) + 0.5f);
    }
}
