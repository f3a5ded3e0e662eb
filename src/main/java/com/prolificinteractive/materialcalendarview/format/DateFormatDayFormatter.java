/*
 * Formats a CalendarDay by passing its date to a held DateFormat. That format is either a
 * day-of-month pattern in the default locale or one the caller supplies.
 */
package com.prolificinteractive.materialcalendarview.format;

import android.support.annotation.NonNull;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormatDayFormatter implements DayFormatter {

  /**
   * Set once in a constructor and used by every format call.
   */
  private final DateFormat dateFormat;

  /**
   * Constructor using a default formatter
   */
  public DateFormatDayFormatter() {
    // Pattern "d" gives the day of month without zero padding, so 5 rather than 05.
    this.dateFormat = new SimpleDateFormat("d", Locale.getDefault());
  }

  /**
   * @param format {@link DateFormat} used for date formatting
   */
  public DateFormatDayFormatter(@NonNull DateFormat format) {
    // The given format is stored as a reference, so later changes to it affect the output.
    this.dateFormat = format;
  }

  /**
   * The locale and time zone come from the held DateFormat; for the no-argument constructor the
   * locale is read once, when the object is built.
   */
  @NonNull @Override public String format(@NonNull CalendarDay day) {
    return dateFormat.format(day.getDate());
  }
}
