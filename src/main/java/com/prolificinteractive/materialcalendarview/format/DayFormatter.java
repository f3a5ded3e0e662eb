/*
 * Declares one operation that turns a CalendarDay into display text, with a shared default built
 * from DateFormatDayFormatter's no-argument constructor.
 */
package com.prolificinteractive.materialcalendarview.format;

import android.support.annotation.NonNull;

import com.prolificinteractive.materialcalendarview.CalendarDay;

public interface DayFormatter {
  /**
   * Shared default instance that formats the day of month as a plain number.
   */
  DayFormatter DEFAULT = new DateFormatDayFormatter();

  @NonNull
  String format(@NonNull CalendarDay day);
}
