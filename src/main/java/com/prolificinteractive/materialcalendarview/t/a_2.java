package com.prolificinteractive.materialcalendarview.t;

/**
 * Maps each day of the week to a caller-supplied label held in a fixed seven-entry array.
 */
public class a_2 implements h {

  private final CharSequence[] b;

  public a_2(CharSequence[] weekDays) {
    if (weekDays == null) throw new IllegalArgumentException("Cannot be null");
    if (weekDays.length != 7) throw new IllegalArgumentException("Array must contain exactly 7 elements");
    this.b = weekDays;
  }

  @Override public CharSequence a(int dayOfWeek) {
    // dayOfWeek runs 1 to 7, so 1 reads b[0]; values outside that range throw.
    return b[dayOfWeek - 1];
  }
}
