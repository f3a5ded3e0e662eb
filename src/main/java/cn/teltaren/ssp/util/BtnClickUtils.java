/*
 * Debounces clicks across the whole app with one static timestamp: a call less than 700 ms after
 * the last accepted call reports a fast click and leaves that timestamp unchanged.
 */
package cn.teltaren.ssp.util;

/**
 * 限制快速点击的工具类
 */
public class BtnClickUtils {
    private static long mLastClickTime = (long) 0;

    private BtnClickUtils() {
    }

    /**
     * 判断时候快速点击(两次点击间隔小于700ms算快速点击,快速点击返回true)
     */
    public static boolean isFastDoubleClick() {
        long currentClickTime = System.currentTimeMillis();
        long subtractTime = currentClickTime - mLastClickTime;
        // E.g. accepted at 1000 ms, a call at 1500 gives 500 (fast, stamp stays 1000) and one at
        // 1800 gives 800 (accepted, stamp becomes 1800). A gap of zero or less, as on the first
        // call from 0 or after the clock moves back, counts as slow.
        boolean fastClick = ((long) 0 < subtractTime) && (subtractTime < (long) 700);
        if (!fastClick) {
            mLastClickTime = currentClickTime;
        }
        return fastClick;
    }
}
