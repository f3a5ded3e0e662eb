/*
 * Converts dp to pixels using a static density that resetDensity must load first. Until then, the
 * density is 1.0.
 */
package com.chinaMobile.epaysdk.util;

import android.content.Context;

/**
 * dp to px for the order views, which are built in code; resetDensity reads the screen's density
 * first.
 */
public class DrawUtil
{
    private static float density = 1.0f;

    public static void resetDensity(Context context)
    {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(float dip)
    {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 1.5 gives 15.5, which truncates
        // to 15.
        return (int) (dip * density + 0.5f);
    }
}
