/*
 * Turns a calendar day into display text by passing the value from day.b() to a DateFormat, either
 * one the caller supplies or a SimpleDateFormat built from a pattern.
 */
package com.prolificinteractive.materialcalendarview.t;

import android.text.TextUtils;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class d_2 implements g_2 {
    /**
     * Field initialisers run before the constructor body, so this default is already set when the
     * pattern constructor reads it.
     */
    private String b = "LLLL yyyy";

  private final DateFormat a;

    public d_2(String pattern) {
        // A null or empty pattern falls back to b; the device's default locale is fixed at
        // construction.
        this.a = new SimpleDateFormat(TextUtils.isEmpty(pattern) ? b : pattern, Locale.getDefault());
    }

  public d_2(DateFormat format) {
    this.a = format;
  }

  @Override public CharSequence a(CalendarDay day) {
    return a.format(day.b());
  }
}
