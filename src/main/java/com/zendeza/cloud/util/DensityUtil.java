package com.zendeza.cloud.util;

/** dp to pixels at a given density. */
public class DensityUtil {
    public static int dpToPx(float dp, float density) {
        return (int) (dp * density + 0.5f);
    }

    public static int dipToPx(float dp, float density) {
        return dpToPx(dp, density);
    }

    public static int dp2px(float dp, float density) {
        return dpToPx(dp, density);
    }
}
