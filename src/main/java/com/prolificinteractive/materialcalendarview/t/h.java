package com.prolificinteractive.materialcalendarview.t;

public interface h {
  /**
   * Shared default; all its callers use one mutable calendar.
   */
  h a = new b_2(com.prolificinteractive.materialcalendarview.e_2.a());

  CharSequence a(int dayOfWeek);
}
