package com.zendeza.cloud.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as text, by the patterns the screens show. */
public class DateUtil {
    public static final String FORMAT_WITH_TIME = "yyyy-MM-dd HH:mm";
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String TIME_PATTERN = "HH:mm";
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";
    public static final String DISPLAY_FORMAT = "MM月dd日 HH:mm";
    public static final String CHART_DATE_FORMAT = "MM/dd";

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static String formatDate(long time, String pattern) {
        return format(time, pattern);
    }

    public static String formatTime(long time, String pattern) {
        return format(time, pattern);
    }

    public static String formatDateTime(long time, String pattern) {
        return format(time, pattern);
    }

    /** Whether two timestamp texts (milliseconds) fall on the same day; false when one is not a number. */
    public static boolean isSameDay(String time1, String time2) {
        try {
            return format(Long.parseLong(time1), DATE_PATTERN).equals(format(Long.parseLong(time2), DATE_PATTERN));
        } catch (Exception e) {
            return false;
        }
    }

    public static String formatSeconds(int seconds) {
        return TimeUtils.formatSeconds(seconds);
    }
}
