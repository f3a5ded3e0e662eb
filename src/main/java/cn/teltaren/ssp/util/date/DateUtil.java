/*
 * Formats and parses times for the UI around a few private helpers. format makes a new
 * SimpleDateFormat with Locale.CHINA on each call. toLong turns bad text into 0, the 1970 epoch,
 * instead of throwing, and parse returns null for text that doesn't match. The relative,
 * dayAndTime and dayOnly styles compare calendar days in the device's time zone through daysAgo,
 * and most public methods route to one of them. CallTime and CallDurationTime parse directly and
 * throw NumberFormatException on bad text.
 */
package cn.teltaren.ssp.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times as the app shows them. Times from the server are milliseconds since 1970
 * (as long or as text).
 */
public class DateUtil {

	public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	public static final String MM_dd2 = "MM月dd日";

	/**
	 * Millisecond units: MINUTE is 60000, HOUR 3600000 and DAY 86400000.
	 */
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;
	/**
	 * Indexed by getWeekOfDate, from 0 for Sunday to 6 for Saturday.
	 */
	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private static String format(Date date, String pattern) {
		// A new formatter on each call means no formatter state is shared between threads; a null
		// date gives the empty string.
		return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	private static String format(long ms, String pattern) {
		return format(new Date(ms), pattern);
	}

	private static long toLong(String ms) {
		try {
			// The text is trimmed first, so " 1500000000000 " parses; null, empty or non-numeric
			// text gives 0 through the caught exception.
			return Long.parseLong(ms.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static Date parse(String text, String pattern) {
		if (text == null) {
			return null;
		}
		try {
			// parse(String) reads from the start and ignores trailing text, so the yyyy-MM-dd
			// pattern also accepts a full date-time string; compareDate depends on that.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/** Days between the day of ms and today: 0 today, 1 yesterday. */
	private static int daysAgo(long ms) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(ms);
		Calendar today = Calendar.getInstance();
		// Both calendars are cut to midnight so the difference counts calendar days, not 24-hour
		// spans; e.g. 23:50 yesterday to 00:10 today gives 1.
		clearTime(day);
		clearTime(today);
		// Rounding absorbs a daylight-saving day of 23 or 25 hours; future times give negative
		// values.
		return (int) Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / (double) DAY);
	}

	private static void clearTime(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * Reads the current year first, then moves the same calendar to ms.
	 */
	private static boolean thisYear(long ms) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		c.setTimeInMillis(ms);
		return c.get(Calendar.YEAR) == year;
	}

	/** "刚刚", "n分钟前", "n小时前", "昨天 HH:mm", "MM-dd HH:mm", "yyyy-MM-dd HH:mm". */
	private static String relative(long ms) {
		// diff is negative for future times, which skip the first three cases and fall through to
		// the date formats.
		long diff = System.currentTimeMillis() - ms;
		if (diff >= 0 && diff < MINUTE) {
			return "刚刚";
		}
		if (diff >= 0 && diff < HOUR) {
			// Whole minutes, rounded down: 59 minutes 59 seconds ago gives "59分钟前".
			return diff / MINUTE + "分钟前";
		}
		int days = daysAgo(ms);
		// Earlier today and at least an hour ago, e.g. 3 hours 40 minutes ago gives "3小时前".
		if (days == 0 && diff >= 0) {
			return diff / HOUR + "小时前";
		}
		// This is checked after the minute test, so a time 30 minutes ago, just past midnight,
		// still reads "30分钟前" and not "昨天".
		if (days == 1) {
			return "昨天 " + format(ms, "HH:mm");
		}
		// Older days show only month and day within the current year; earlier years add the year.
		return format(ms, thisYear(ms) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm");
	}

	/** Today "HH:mm", yesterday "昨天 HH:mm", else "MM-dd HH:mm" or with the year. */
	private static String dayAndTime(long ms) {
		int days = daysAgo(ms);
		if (days == 0) {
			return format(ms, "HH:mm");
		}
		if (days == 1) {
			return "昨天 " + format(ms, "HH:mm");
		}
		return format(ms, thisYear(ms) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm");
	}

	/** Today "HH:mm", yesterday "昨天", else "MM-dd" or "yyyy-MM-dd". */
	private static String dayOnly(long ms) {
		int days = daysAgo(ms);
		if (days == 0) {
			return format(ms, "HH:mm");
		}
		if (days == 1) {
			return "昨天";
		}
		return format(ms, thisYear(ms) ? "MM-dd" : "yyyy-MM-dd");
	}

	public static Date getDate(long ms) {
		return new Date(ms);
	}

	public static Date getDate(String ms) {
		return new Date(toLong(ms));
	}

	public static String dateToString(Date date) {
		return format(date, TIME_PATTERN);
	}

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	public static long getCurrentTime(Date date) {
		return date.getTime();
	}

	public static Date timeStrToDate(String text, String pattern) {
		return parse(text, pattern);
	}

	public static String convertDate2String(long ms, String pattern) {
		return format(ms, pattern);
	}

	public static String convertDate2String(String ms, String pattern) {
		return format(toLong(ms), pattern);
	}

	public static String getMillisecondFormatTime(long ms) {
		return format(ms, "yyyy-MM-dd HH:mm");
	}

	public static String getMillisecondFormatTime(String ms) {
		return getMillisecondFormatTime(toLong(ms));
	}

	public static String getMillisecondFormatDate(long ms) {
		return format(ms, "yyyy-MM-dd");
	}

	public static String getMillisecondFormatDataAndTime(long ms) {
		return format(ms, "yyyy-MM-dd HH:mm");
	}

	public static String getMillisecondFormatDateTo24(long ms) {
		return format(ms, TIME_PATTERN);
	}

	public static String getMillisecondFormatDateTo24(String ms) {
		return getMillisecondFormatDateTo24(toLong(ms));
	}

	public static String getStandardFormatTime(long ms) {
		return format(ms, "yyyy-MM-dd HH:mm");
	}

	public static String getStandardFormatTime(Date date) {
		return format(date, "yyyy-MM-dd HH:mm");
	}

	public static String getStandardFormatTime12(Date date) {
		// hh is the 12-hour clock, and the pattern has no AM/PM marker.
		return format(date, "yyyy-MM-dd hh:mm");
	}

	public static String getStandardFormatTime3(Date date) {
		return format(date, "MM-dd HH:mm");
	}

	public static String getStandardFormatTime4(Date date) {
		return format(date, "yyyy年MM月dd日 HH:mm");
	}

	public static String getYYmmddhhmmss(Date date) {
		return format(date, "yyyyMMddHHmmss");
	}

	public static String getYyMmDdHH(long ms) {
		return format(ms, "yyyy-MM-dd HH:mm");
	}

	public static String getYyMmDdHH(String ms) {
		return getYyMmDdHH(toLong(ms));
	}

	public static String getYyMmDdHh(long ms) {
		return format(ms, "yyyy-MM-dd HH:mm");
	}

	public static String getYear(long ms) {
		return format(ms, "yyyy");
	}

	/** The month number, 1 to 12. */
	public static String getMonth(long ms) {
		return format(ms, "M");
	}

	/** The day of the week: 0 Sunday to 6 Saturday. */
	public static int getWeekOfDate(long ms) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the minus one.
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public static int getWeekOfDate(Date date) {
		return getWeekOfDate(date.getTime());
	}

	public static int getWeekOfYear(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Week numbers follow the default locale's first day of the week and its minimal days in
		// the first week.
		return c.get(Calendar.WEEK_OF_YEAR);
	}

	public static String getAttendanceTime(long ms) {
		return format(ms, "HH:mm");
	}

	public static String getAttendanceDay(long ms) {
		return format(ms, "dd");
	}

	public static String getAttendanceMonthAndDay(long ms) {
		return format(ms, MM_dd2);
	}

	public static String getAttendanceYearAndMounth(Date date) {
		return format(date, "yyyy年MM月");
	}

	public static String getDateForAttention(long ms) {
		return relative(ms);
	}

	public static String getDateForAttention(String ms) {
		return relative(toLong(ms));
	}

	public static String getDateForBusiness(long ms) {
		return format(ms, "yyyy-MM-dd");
	}

	public static String getDateForBusiness(String ms) {
		return getDateForBusiness(toLong(ms));
	}

	/** Today "今天 HH:mm", else as dayAndTime; the homework lists group rows by "今天"/"昨天" in it. */
	public static String getDateForHomework(long ms) {
		return daysAgo(ms) == 0 ? "今天 " + format(ms, "HH:mm") : dayAndTime(ms);
	}

	public static String getDateForHomework(String ms) {
		return getDateForHomework(toLong(ms));
	}

	public static String getEndDateForHomework(long ms) {
		return format(ms, "MM月dd日 HH:mm");
	}

	/** True once the time has passed. */
	public static boolean isExceedTime(long ms) {
		return System.currentTimeMillis() > ms;
	}

	/** True if now lies between the two times. */
	public static boolean isInTime(long inTime, long outTime) {
		long now = System.currentTimeMillis();
		// Both ends are inclusive.
		return now >= inTime && now <= outTime;
	}

	/** True if the two times (milliseconds as text) are more than two minutes apart. */
	public static boolean isIntervalTwoMinute(String first, String second) {
		// Text that fails to parse counts as 0, so a single bad value makes the gap huge and the
		// result true.
		return Math.abs(toLong(second) - toLong(first)) > 2 * MINUTE;
	}

	/** True if the two times ("yyyy-MM-dd..." text) fall on different days. */
	public static boolean compareDate(String first, String second) {
		Date a = parse(first, "yyyy-MM-dd");
		Date b = parse(second, "yyyy-MM-dd");
		// Unparseable text on either side counts as different days.
		return a == null || b == null || !format(a, "yyyyMMdd").equals(format(b, "yyyyMMdd"));
	}

	/** A "yyyy-MM-dd HH:mm:ss" time relative to now. */
	public static String getDynamicFormateDate(String time) {
		Date date = parse(time, TIME_PATTERN);
		// Text that doesn't match the pattern is returned as given, and null becomes the empty
		// string.
		return date == null ? (time == null ? "" : time) : relative(date.getTime());
	}

	public static String getDynamicFormateDate2(String time) {
		Date date = parse(time, TIME_PATTERN);
		return date == null ? (time == null ? "" : time) : dayAndTime(date.getTime());
	}

	public static String getTimeFormateDate(String time) {
		Date date = parse(time, TIME_PATTERN);
		return date == null ? (time == null ? "" : time) : dayOnly(date.getTime());
	}

	public static String getClassCircleDate(Date date) {
		return relative(date.getTime());
	}

	public static String getDateForClassCircle(Date date) {
		return relative(date.getTime());
	}

	public static String getModularizationDate(Date date) {
		return dayOnly(date.getTime());
	}

	/** Time of an item on the home page. */
	public static String getModularizationDateForHome(Date date) {
		return dayOnly(date.getTime());
	}

	public static String getModularizationDateForWeek(Date date) {
		int days = daysAgo(date.getTime());
		// Two to six days back shows the weekday name; today, yesterday and a week or more go to
		// dayOnly.
		if (days >= 2 && days < 7) {
			return WEEK_DAYS[getWeekOfDate(date)];
		}
		return dayOnly(date.getTime());
	}

	public static String getModularizationDateForMsgNotice(long ms) {
		return dayAndTime(ms);
	}

	public static String getModularizationDateForMsgNotice1(long ms) {
		return format(ms, "yyyy-MM-dd HH:mm");
	}

	public static String getModularizationDateForMsgNotice2(long ms) {
		return relative(ms);
	}

	public static String getModularizationDateForMsgChat(long ms) {
		return dayOnly(ms);
	}

	/** Time of a call in the call list (the record keeps it as text of milliseconds). */
	public static String CallTime(String ms) {
		// Long.parseLong throws NumberFormatException on bad or null text, unlike the overloads
		// built on toLong.
		return dayAndTime(Long.parseLong(ms));
	}

	/** Length of a call in seconds (as text) as "m分s秒". */
	public static String CallDurationTime(String duration) {
		long seconds = Long.parseLong(duration);
		long m = seconds / 60;
		long s = seconds % 60;
		// Under a minute the minutes are dropped: 75 gives "1分15秒" and 45 gives "45秒".
		return m > 0 ? m + "分" + s + "秒" : s + "秒";
	}
}
