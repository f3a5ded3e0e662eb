package com.malinskiy.superrecyclerview.c;

public class a_2 {

  private static final float a = 1e-08F;

  // Compares two floats within a tiny tolerance
  public static boolean a(float first, float second) {
    return Math.abs(first - second) <= a;
  }

}
