/*
 * Day arithmetic goes through Calendar in the default time zone, and DateUtil does the formatting
 * from epoch milliseconds.
 */
package cn.teltaren.xxt.utils;

import java.util.Calendar;
import java.util.Date;

import cn.teltaren.ssp.util.date.DateUtil;

/** Dates of the homework search: a day some days before another, and a date as the screen shows it. */
public class HWDateUtil {

	public static Date getSpecifiedDayBefore(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Subtracting from DAY_OF_MONTH rolls over months and years: 2 March minus 3 days gives 27
		// February in a non-leap year, and negative days move forward.
		c.add(Calendar.DAY_OF_MONTH, -days);
		return c.getTime();
	}

	public static String getDateToString(Date date) {
		return DateUtil.getMillisecondFormatDate(date.getTime());
	}
}
