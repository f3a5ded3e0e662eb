package com.zendeza.cloud.util;

import java.util.Calendar;
import java.util.Date;

/**
 * School terms. A term is written "yyyy-1" (autumn term, ends 31 January of the next year) or
 * "yyyy-2" (spring term, ends 31 July); anything else ends today.
 */
public class AcademicTermUtils {
    public static Date termEndFromString(String term) {
        Calendar c = Calendar.getInstance();
        try {
            String[] parts = term.split("-");
            int year = Integer.parseInt(parts[0].trim());
            int half = Integer.parseInt(parts[1].trim());
            c.clear();
            if (half == 1) {
                c.set(year + 1, Calendar.JANUARY, 31, 23, 59, 59);
            } else {
                c.set(year, Calendar.JULY, 31, 23, 59, 59);
            }
        } catch (Exception e) {
            c = Calendar.getInstance();
        }
        return c.getTime();
    }
}
