package com.prolificinteractive.materialcalendarview.t;

import java.util.Calendar;
import java.util.Locale;

public class b_2 implements h {

  private final Calendar b;

  public b_2() {
    this(com.prolificinteractive.materialcalendarview.e_2.a());
  }

  public b_2(Calendar calendar) {
    // Forces the calendar fields to be computed before use
    //noinspection ResourceType
    calendar.get(Calendar.DAY_OF_WEEK);
    this.b = calendar;
  }

  @Override public CharSequence a(int dayOfWeek) {
    // Moves the held calendar to the requested day in place, so every call changes the shared
    // instance.
    b.set(Calendar.DAY_OF_WEEK, dayOfWeek);
    // The short name is always in Locale.CHINA, whatever the device locale.
    return b.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.CHINA);
  }
}
