/*
 * Draws a filled dot below a line of text as a LineBackgroundSpan. The radius and color are fixed
 * at construction, falling back to DEFAULT_RADIUS and color 0. drawBackground borrows the caller's
 * Paint and changes its color only while the circle is drawn.
 */
package com.prolificinteractive.materialcalendarview.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

public class DotSpan implements LineBackgroundSpan {

  /**
   * Default dot radius, in canvas pixel units.
   */
  public static final float DEFAULT_RADIUS = 3;

  private final float radius;
  private final int color;

  /**
   * Default radius used
   */
  public DotSpan() {
    this.radius = DEFAULT_RADIUS;
    this.color = 0;
  }

  /**
   * Specify radius for the dot
   *
   * @param radius dot radius
   */
  public DotSpan(float radius) {
    this.radius = radius;
    this.color = 0;
  }

  /**
   * Specify color for the dot
   *
   * @param color dot color
   */
  public DotSpan(int color) {
    // An int argument chooses this constructor, so a radius written as an int literal such as 5
    // becomes a color here; write 5f to set a radius.
    this.radius = DEFAULT_RADIUS;
    this.color = color;
  }

  /**
   * Specify radius and color for the dot
   *
   * @param radius dot radius
   * @param color dot color
   */
  public DotSpan(float radius, int color) {
    this.radius = radius;
    this.color = color;
  }

  /**
   * The x centre is (left + right) / 2 in integer arithmetic, so left 0 and right 15 give 7, not
   * 7.5.
   */
  @Override
  public void drawBackground(
          Canvas canvas, Paint paint,
          int left, int right, int top, int baseline, int bottom,
          CharSequence charSequence,
          int start, int end, int lineNum
  ) {
    // Saved before any change, so the caller's color is put back even when this span sets its own.
    int oldColor = paint.getColor();
    // Color 0 means keep the paint's current color, so a fully transparent dot cannot be
    // requested.
    if(color != 0) {
      paint.setColor(color);
    }
    // Centred on the line horizontally and one radius below bottom, so the dot's top touches the
    // line's bottom: bottom 40, radius 3 gives y 40 to 46.
    canvas.drawCircle((left + right) / 2, bottom + radius, radius, paint);
    // Restores the color so text drawn later with this paint is unchanged.
    paint.setColor(oldColor);
  }
}
