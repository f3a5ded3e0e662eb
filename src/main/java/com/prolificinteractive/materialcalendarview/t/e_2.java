package com.prolificinteractive.materialcalendarview.t;

import android.support.annotation.f0;

import com.prolificinteractive.materialcalendarview.CalendarDay;

public interface e_2 {
  /**
   * Shared default instance that formats the day of month as a plain number.
   */
  e_2 a = new c_2();

  @f0
  String a(@f0 CalendarDay day);
}
