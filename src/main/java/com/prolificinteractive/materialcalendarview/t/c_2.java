package com.prolificinteractive.materialcalendarview.t;

import android.support.annotation.f0;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class c_2 implements e_2 {

  private final DateFormat b;

  /**
   * Constructor using a default formatter
   */
  public c_2() {
    // Pattern "d" gives the day of month without zero padding, so 5 rather than 05.
    this.b = new SimpleDateFormat("d", Locale.getDefault());
  }

  /**
   * @param format {@link DateFormat} used for date formatting
   */
  public c_2(@f0 DateFormat format) {
    // The given format is stored as a reference, so later changes to it affect the output.
    this.b = format;
  }

  @f0 @Override public String a(@f0 CalendarDay day) {
    return b.format(day.b());
  }
}
