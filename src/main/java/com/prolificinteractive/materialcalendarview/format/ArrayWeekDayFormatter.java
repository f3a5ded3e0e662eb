/*
 * Checks the label array once in the constructor, so format only has to index into it.
 */
package com.prolificinteractive.materialcalendarview.format;

/**
 * Maps each day of the week to a caller-supplied label held in a fixed seven-entry array.
 */
public class ArrayWeekDayFormatter implements WeekDayFormatter {

  private final CharSequence[] weekDayLabels;

  public ArrayWeekDayFormatter(CharSequence[] weekDays) {
    if (weekDays == null) throw new IllegalArgumentException("Cannot be null");
    if (weekDays.length != 7) throw new IllegalArgumentException("Array must contain exactly 7 elements");
    // The array is kept by reference, not copied, so later writes by the caller change the labels
    // that format returns.
    this.weekDayLabels = weekDays;
  }

  @Override public CharSequence format(int dayOfWeek) {
    // dayOfWeek runs 1 to 7, so 1 reads weekDayLabels[0]; values outside that range throw.
    return weekDayLabels[dayOfWeek - 1];
  }
}
