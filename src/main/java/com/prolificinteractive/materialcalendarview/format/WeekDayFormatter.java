/*
 * Declares one operation that maps a day-of-week number to a label, with a default backed by
 * CalendarWeekDayFormatter.
 */
package com.prolificinteractive.materialcalendarview.format;

public interface WeekDayFormatter {
  /**
   * Shared default; all its callers use one mutable calendar.
   */
  WeekDayFormatter DEFAULT = new CalendarWeekDayFormatter(com.prolificinteractive.materialcalendarview.CalendarUtils.getInstance());

  CharSequence format(int dayOfWeek);
}
