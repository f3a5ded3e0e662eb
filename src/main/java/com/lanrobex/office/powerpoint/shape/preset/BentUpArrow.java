/*
 * Draws an L-shaped filled arrow: a horizontal band along the bottom joins, at its right end, a
 * vertical shaft that rises to an upward arrowhead. computeGuides clamps the three adjustments and
 * scales them by the shorter side into fields that getPaths and getTextRect read, so it must run
 * first. adj1 sets the band thickness, adj2 half the width of the head, and adj3 the height of the
 * head.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Closed filled outline with a pointed peak at (leftX, 0). All three adjustments are clamped to
 * [0, 50000] and scaled by the shorter side.
 */
public class BentUpArrow extends ShapeGeometry {
  /**
   * Guide fields written by computeGuides; for the default adjustments on a 200 by 100 box,
   * innerTopY is 25, innerLeftX 150, leftX 175, innerX 162.5, rightX 187.5 and innerBottomY 75.
   */
  private double leftX, innerBottomY, innerX, rightX, centerY, centerY2,
      innerLeftX, innerTopY, halfWidth;
  
  public BentUpArrow() {
  }
  
  /**
   * The values are stored as given; clamping happens only in computeGuides.
   */
  public BentUpArrow(double adj1Init, double adj2Init, double adj3Init) {
    this();
    this.adj1Value = adj1Init;
    this.adj2Value = adj2Init;
    this.adj3Value = adj3Init;
  }

  /**
   * The keys are optional: absent or null ones keep 25000, and values that are not Double throw at
   * the cast.
   */
  public BentUpArrow(Map adjs) {
    this();
    final Double adj1 = (Double) adjs.get("adj1");
    if (adj1 != null) {
      adj1Value = adj1;
    }
    final Double adj2 = (Double) adjs.get("adj2");
    if (adj2 != null) {
      adj2Value = adj2;
    }
    final Double adj3 = (Double) adjs.get("adj3");
    if (adj3 != null) {
      adj3Value = adj3;
    }
  }
  
  @Override
  public final void computeGuides() {
    double var_adj1, var_adj2, var_adj3;
    
    // Each adjustment is clamped to [0, 50000] on its own, with no limit taken from the others.
    var_adj1 = adj1Value;
    if (var_adj1 < 0) {
      var_adj1 = 0;
    } else if (var_adj1 > 50000) {
      var_adj1 = 50000;
    }
    
    var_adj2 = adj2Value;
    if (var_adj2 < 0) {
      var_adj2 = 0;
    } else if (var_adj2 > 50000) {
      var_adj2 = 50000;
    }
    
    var_adj3 = adj3Value;
    if (var_adj3 < 0) {
      var_adj3 = 0;
    } else if (var_adj3 > 50000) {
      var_adj3 = 50000;
    }
    
    double var_2 = Math.min(width, height) * var_adj3 / 100000.0;
    innerTopY = 0 + var_2 - 0;
    
    // The same adj2 sets two insets: var_3 is twice var_4. With min side 100 and adj2 25000,
    // innerLeftX is 50 in from the right and leftX is 25 in.
    double var_3 = Math.min(width, height) * var_adj2 / 50000.0;
    innerLeftX = 0 + width - var_3;
    
    double var_4 = Math.min(width, height)* var_adj2 / 100000.0;
    leftX = 0 + width - var_4;
    
    // var_6 is half of vr_14, so the band width around leftX (innerX to rightX) equals the height
    // of the bottom band.
    double var_6 = Math.min(width, height) * var_adj1 / 200000.0;
    // innerX and rightX are the sides of the shaft, centred on the tip's x, leftX.
    innerX = leftX + 0 - var_6;
    rightX = leftX + var_6 - 0;
    
    double vr_14 = Math.min(width, height) * var_adj1 / 100000.0;
    innerBottomY = 0 + height - vr_14;
    
    // halfWidth, centerY and centerY2 are not read by getPaths.
    halfWidth = rightX * 1.0 / 2.0;
    centerY = (innerBottomY + height) / 2;
    centerY2 = (innerTopY + height) / 2;
  }
  
  @Override
  public final Rect2 getTextRect() {
    // Text is placed in the bottom band, from the left edge to rightX.
    return new Rect2(0, (int)innerBottomY, (int)rightX, (int)height);
  }
  
  private double adj1Value = 25000.0, adj2Value = 25000.0, adj3Value = 25000.0;

  @Override
  public final List<PathBuilder> getPaths() {
    final List<PathBuilder> l = new ArrayList<PathBuilder>();
    
    final PathBuilder b0 = new PathBuilder();
    // Example trace: (0, 75), (162.5, 75), (162.5, 25), the head corner (150, 25), the tip (175,
    // 0), (200, 25), then (187.5, 25), (187.5, 100) and (0, 100).
    b0.add(new MoveTo(0, innerBottomY));
    b0.add(new LineTo(innerX, innerBottomY));
    b0.add(new LineTo(innerX, innerTopY));
    b0.add(new LineTo(innerLeftX, innerTopY));
    b0.add(new LineTo(leftX, 0));
    b0.add(new LineTo(width, innerTopY));
    b0.add(new LineTo(rightX, innerTopY));
    b0.add(new LineTo(rightX, height));
    b0.add(new LineTo(0, height));
    b0.add(new ClosePath());
    l.add(b0);
    
    return l;
  }
}
