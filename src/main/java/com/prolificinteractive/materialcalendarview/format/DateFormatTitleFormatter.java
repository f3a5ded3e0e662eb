package com.prolificinteractive.materialcalendarview.format;

import android.text.TextUtils;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormatTitleFormatter implements TitleFormatter {
    private String defaultPattern = "LLLL yyyy";

  private final DateFormat dateFormat;

    public DateFormatTitleFormatter(String pattern) {
        // A null or empty pattern falls back to defaultPattern, the standalone full month name plus year.
        this.dateFormat = new SimpleDateFormat(TextUtils.isEmpty(pattern) ? defaultPattern : pattern, Locale.getDefault());
    }

  public DateFormatTitleFormatter(DateFormat format) {
    this.dateFormat = format;
  }

  @Override public CharSequence format(CalendarDay day) {
    return dateFormat.format(day.getDate());
  }
}
