/*
 * Tests two floats for equality within a fixed absolute tolerance of 1e-8.
 */
package com.malinskiy.superrecyclerview.util;

public class FloatUtil {

  private static final float EPSILON = 1e-08F;

  // Compares two floats within a tiny tolerance
  public static boolean compareFloats(float first, float second) {
    // Because the tolerance is absolute, for values of about 1 or more it is below float
    // resolution and this acts as exact equality.
    return Math.abs(first - second) <= EPSILON;
  }

}
