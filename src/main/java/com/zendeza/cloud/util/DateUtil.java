package com.zendeza.cloud.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as text. */
public class DateUtil {
    public static final String FORMAT_WITH_TIME = "yyyy-MM-dd HH:mm";

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
