/*
 * Turns a day-of-week number into its short display name by setting that day on a held Calendar
 * and asking the calendar for the name.
 */
package com.prolificinteractive.materialcalendarview.format;

import java.util.Calendar;
import java.util.Locale;

public class CalendarWeekDayFormatter implements WeekDayFormatter {

  private final Calendar calendar;

  public CalendarWeekDayFormatter() {
    this(com.prolificinteractive.materialcalendarview.CalendarUtils.getInstance());
  }

  /**
   * Reading DAY_OF_WEEK here makes the calendar compute its fields before format first calls set
   * on it.
   */
  public CalendarWeekDayFormatter(Calendar calendar) {
    // Forces the calendar fields to be computed before use
    //noinspection ResourceType
    calendar.get(Calendar.DAY_OF_WEEK);
    this.calendar = calendar;
  }

  /**
   * dayOfWeek is a Calendar day constant, from Calendar.SUNDAY (1) to Calendar.SATURDAY (7).
   */
  @Override public CharSequence format(int dayOfWeek) {
    // Moves the held calendar to the requested day in place, so every call changes the shared
    // instance.
    calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
    // The short name is always in Locale.CHINA, whatever the device locale.
    return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.CHINA);
  }
}
