/*
 * Draws a centred icon of a rectangle joined to a trapezoid that widens rightward to the full icon
 * height, with three short lines fanning out to its right. computeGuides turns width and height
 * into the guide fields and getPaths reads them, so it must run first. All four builders reuse the
 * same outline points: b0 and b1 carry them without stroke, b2 strokes them together with the
 * three lines, and b3 strokes the box border.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;
import java.util.ArrayList;
import java.util.List;

/**
 * Shape drawn as four paths in order: an unfilled, unstroked frame plus inner outline, the same
 * inner outline with darken fill mode, an unfilled stroked inner outline with three short lines,
 * and a stroked frame.
 */
public class ActionButtonSound extends ShapeGeometry {
  /**
   * Guide coordinates for the icon; for a 200 by 100 box, innerLeft is 62.5, rightInset 137.5,
   * topEdgeY 12.5 and bottomEdgeY 87.5.
   */
  private double innerBottomY, innerTopY, bottomEdgeY, topEdgeY,
  rightInset, rightBevelInnerX, innerLeft, leftBevelX, rightBevelX, lowerY;
  
  @Override
  public final void computeGuides() {
    // All guides scale from the shorter side, so the inner figure stays square-proportioned. For a
    // 200 by 100 box this is 37.5, centred at (100, 50).
    double var_a = Math.min(width, height) * 3 / 8;
    topEdgeY = 0 + height / 2 - var_a;
    bottomEdgeY = 0 + height / 2 + var_a;
    innerLeft = 0 + width / 2 - var_a;
    rightInset = 0 + width / 2 + var_a;
    double var_w = Math.min(width, height) * 3 / 4;
    // Five times var_w; divided by 16 it gives 5/16 of var_w, and divided by 8 it gives 5/8 of
    // var_w.
    double var_4w = var_w * 5;
    double var_w_by_8 = var_4w / 16;
    // For that box, innerTopY is 21.875, innerTop 35.9375, lowerY 64.0625, innerBottomY 78.125,
    // leftBevelX 85.9375, rightBevelX 109.375 and rightBevelInnerX 118.75.
    innerTopY = topEdgeY + var_w * 1 / 8 - 0;
    // Shares its offset with leftBevelX, so the figure's upper-left corner is a 45-degree step.
    innerTop = topEdgeY + var_w_by_8 - 0;
    lowerY = topEdgeY + var_w * 11 / 16 - 0;
    innerBottomY = topEdgeY + var_w * 7 / 8 - 0;
    leftBevelX = innerLeft + var_w_by_8 - 0;
    rightBevelX = innerLeft + var_4w / 8 - 0;
    rightBevelInnerX = innerLeft + 3 * var_w / 4 - 0;
  }

  @Override
  public final Rect2 getTextRect() {
    // Text uses the whole shape box, truncated to whole units.
    return new Rect2(0, 0, (int)width, (int)height);
  }
  
  /**
   * Top of the rectangle part and start of the upper fanning line; it is set by computeGuides like
   * the other guides.
   */
  private double innerTop;

  @Override
  public final List<PathBuilder> getPaths() {
    final List<PathBuilder> l = new ArrayList<PathBuilder>();

    final PathBuilder b0 = new PathBuilder();
    b0.setStroke(false);
    b0.setFill(false);
    b0.add(new MoveTo(0, 0));
    b0.add(new LineTo(width, 0));
    b0.add(new LineTo(width, height));
    b0.add(new LineTo(0, height));
    b0.add(new ClosePath());
    
    // This inner outline is repeated in b1 and b2; b2 traces the same points in reverse order.
    b0.add(new MoveTo(innerLeft, innerTop));
    // With the example guides the outline runs (62.5, 35.94), (62.5, 64.06), (85.94, 64.06),
    // (109.375, 87.5), (109.375, 12.5), (85.94, 35.94); the slanted edges widen the figure from
    // about 28.1 to 75 high.
    b0.add(new LineTo(innerLeft, lowerY));
    b0.add(new LineTo(leftBevelX, lowerY));
    b0.add(new LineTo(rightBevelX, bottomEdgeY));
    b0.add(new LineTo(rightBevelX, topEdgeY));
    b0.add(new LineTo(leftBevelX, innerTop));
    b0.add(new ClosePath());
    l.add(b0);
    
    final PathBuilder b1 = new PathBuilder();
    b1.setStroke(false);
    b1.setFillMode(FillMode.Darken);
    b1.setFill(false);
    b1.add(new MoveTo(innerLeft, innerTop));
    b1.add(new LineTo(innerLeft, lowerY));
    b1.add(new LineTo(leftBevelX, lowerY));
    b1.add(new LineTo(rightBevelX, bottomEdgeY));
    b1.add(new LineTo(rightBevelX, topEdgeY));
    b1.add(new LineTo(leftBevelX, innerTop));
    b1.add(new ClosePath());
    l.add(b1);
    
    final PathBuilder b2 = new PathBuilder();
    b2.setStroke(true);
    b2.setFillMode(FillMode.None);
    b2.add(new MoveTo(innerLeft, innerTop));
    b2.add(new LineTo(leftBevelX, innerTop));
    b2.add(new LineTo(rightBevelX, topEdgeY));
    b2.add(new LineTo(rightBevelX, bottomEdgeY));
    b2.add(new LineTo(leftBevelX, lowerY));
    b2.add(new LineTo(innerLeft, lowerY));
    b2.add(new ClosePath());
    // Three open lines start at rightBevelInnerX and end at rightInset: a rising one, a horizontal
    // one at mid-height and a falling one.
    b2.add(new MoveTo(rightBevelInnerX, innerTop));
    // The ends are spread wider than the starts: in the example the upper line rises from 35.94 to
    // 21.875 and the lower one falls from 64.06 to 78.125.
    b2.add(new LineTo(rightInset, innerTopY));
    b2.add(new MoveTo(rightBevelInnerX, height / 2));
    b2.add(new LineTo(rightInset, height / 2));
    b2.add(new MoveTo(rightBevelInnerX, lowerY));
    b2.add(new LineTo(rightInset, innerBottomY));
    
    l.add(b2);
    
    // The frame repeats b0's first subpath, this time with no fill.
    final PathBuilder b3 = new PathBuilder();
    b3.setFillMode(FillMode.None);
    b3.add(new MoveTo(0, 0));
    b3.add(new LineTo(width, 0));
    b3.add(new LineTo(width, height));
    b3.add(new LineTo(0, height));
    b3.add(new ClosePath());
    l.add(b3);
    return l;
  }
}
