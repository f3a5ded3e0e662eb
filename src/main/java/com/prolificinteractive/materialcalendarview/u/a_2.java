package com.prolificinteractive.materialcalendarview.u;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

public class a_2 implements LineBackgroundSpan {

  /**
   * Default dot radius, in canvas pixel units.
   */
  public static final float c = 3;

  private final float a;
  private final int b;

  /**
   * Default radius used
   */
  public a_2() {
    this.a = c;
    this.b = 0;
  }

  /**
   * Specify radius for the dot
   *
   * @param radius dot radius
   */
  public a_2(float radius) {
    this.a = radius;
    this.b = 0;
  }

  /**
   * Specify color for the dot
   *
   * @param color dot color
   */
  public a_2(int color) {
    this.a = c;
    this.b = color;
  }

  /**
   * Specify radius and color for the dot
   *
   * @param radius dot radius
   * @param color dot color
   */
  public a_2(float radius, int color) {
    this.a = radius;
    this.b = color;
  }

  @Override
  public void drawBackground(
          Canvas canvas, Paint paint,
          int left, int right, int top, int baseline, int bottom,
          CharSequence charSequence,
          int start, int end, int lineNum
  ) {
    int oldColor = paint.getColor();
    // Color 0 means keep the paint's current color, so a fully transparent dot cannot be
    // requested.
    if(b != 0) {
      paint.setColor(b);
    }
    // Centred on the line horizontally and one radius below bottom, so the dot's top touches the
    // line's bottom: bottom 40, radius 3 gives y 40 to 46.
    canvas.drawCircle((left + right) / 2, bottom + a, a, paint);
    // Restores the color so text drawn later with this paint is unchanged.
    paint.setColor(oldColor);
  }
}
