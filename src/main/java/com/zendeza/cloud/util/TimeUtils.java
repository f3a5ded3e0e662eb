/*
 * Turns a count of seconds into a clock-style text.
 */
package com.zendeza.cloud.util;

import java.util.Locale;

/** Time texts. */
public class TimeUtils {
    /** Seconds as mm:ss, or h:mm:ss from an hour on. */
    public static String formatSeconds(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        // 3725 s gives 1:02:05, 125 s gives 02:05, and negatives show 00:00; Locale.US keeps ASCII
        // digits.
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
