/*
 * Gives month lengths using java.util.Calendar.
 */
package cn.teltaren.xxt.widget.picker.utils;

import java.util.Calendar;

/** Date arithmetic for the attendance calendars. */
public class DateUtils {

	/** The number of days of a month (1 to 12) of a year, leap years counted. */
	public static int calculateDaysInMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Calendar months start at 0, and clear() first drops today's fields. For example, month 2
		// of a leap year yields 29.
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
