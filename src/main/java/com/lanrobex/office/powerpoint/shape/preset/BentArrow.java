/*
 * Draws a filled arrow: a vertical shaft rises from the bottom-left, turns through a quarter arc
 * into a horizontal shaft, and ends in an arrowhead at the right edge. Constructors only store the
 * four adjustments, in 1/100000 of the shorter side. computeGuides clamps them, each within limits
 * set by the others, and writes the guide fields. getPaths reads those fields, so computeGuides
 * must run first.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BentArrow extends ShapeGeometry {
  /**
   * Guide fields written by computeGuides and read by getPaths; for the default adjustments on a
   * 200 by 100 box, cornerSize is 25, topY 12.5, rightX 175, innerY 37.5, bottomY 50, lowerY 56.25
   * and innerX 43.75.
   */
  private double maxAdj2, maxAdj4, cornerSize, halfCorner, adj4Size, adj2Size, arcOffset, topY, bottomY, lowerY, 
      rightX, innerX, innerY;
  
  public BentArrow() {    
  }
  
  /**
   * The values are stored as given; clamping happens only in computeGuides.
   */
  public BentArrow(double adj1Init, double adj2Init, double adj3Init, double adj4Init) {
    this();
    this.adj1Value = adj1Init;
    this.adj2Value = adj2Init;
    this.adj3Value = adj3Init;
    this.adj4Value = adj4Init;
  }
  
  /**
   * Keys that are absent or map to null keep their defaults, and any other keys are ignored.
   */
  public BentArrow(Map adj) {
    this();
    final Double adj1 = (Double) adj.get("adj1");
    if (adj1 != null) {
      adj1Value = adj1;
    }
    
    final Double adj2 = (Double) adj.get("adj2");
    if (adj2 != null) {
      adj2Value = adj2;
    }
    
    final Double adj3 = (Double) adj.get("adj3");
    if (adj3 != null) {
      adj3Value = adj3;
    }
    
    final Double adj4 = (Double) adj.get("adj4");
    if (adj4 != null) {
      adj4Value = adj4;
    }
  }
  
  @Override
  public final void computeGuides() {
    double var_adj1, var_adj2, var_adj3, var_adj3Limit, var_adj4;
    
    // adj2 sets adj2Size, the y of the arrow tip and half the head height; clamping it to [0,
    // 50000] keeps the head within the shorter side.
    var_adj2 = adj2Value;
    if (var_adj2 < 0) {
      var_adj2 = 0;
    } else if(var_adj2 > 50000) {
      var_adj2 = 50000;
    }
    // adj1 is limited to twice the clamped adj2, so the corner size never exceeds twice adj2Size.
    maxAdj2 = var_adj2 * 2.0 / 1.0;
    
    // adj1 sets the shaft thickness cornerSize; with the default adj2 of 25000 it may reach 50000.
    var_adj1 = adj1Value;
    if (var_adj1 < 0) {
      var_adj1 = 0;
    } else if (var_adj1 > maxAdj2) {
      var_adj1 = maxAdj2;
    }
    
    var_adj3 = adj3Value;
    var_adj3Limit = var_adj3;
    
    // adj3 is clamped into var_adj3Limit; only this clamped value feeds var_4.
    if (var_adj3 < 0) {
      var_adj3Limit = 0;
    } else if(var_adj3Limit > 50000) {
      var_adj3Limit = 50000;
    }
    
    // For the default 200 by 100 box, cornerSize and adj2Size are both 25, so the top edge of the
    // shaft, topY, is 12.5, and the shaft is centred on the tip.
    cornerSize = Math.min(width, height) * var_adj1 * 1.0 / 100000.0;
    adj2Size = Math.min(width, height) * var_adj2 * 1.0 / 100000.0;
    halfCorner = cornerSize * 1.0 / 2.0;
    topY = 0 + adj2Size - halfCorner;
    
    // var_4 is the horizontal length of the arrowhead, 25 in the example, which puts rightX at
    // 175.
    double var_4 = Math.min(width, height) * 1.0 * var_adj3Limit / 100000.0; // 此处使用的是修正值
    // adj4 is capped so its size fits both the width left of rightX and the height below topY. It
    // is converted back to 1/100000 of the shorter side.
    double var_5 = Math.min(width + 0 - var_4, height + 0 - topY); 
    // Example: var_5 = min(175, 87.5) = 87.5, so maxAdj4 is 87500 and the default 43750 passes
    // unchanged.
    maxAdj4 = var_5 * 100000 * 1.0 / Math.min(width, height);
    
    var_adj4 = adj4Value;
    if (var_adj4 < 0) {
      var_adj4 = 0;
    } else if (var_adj4 > maxAdj4) {
      var_adj4 = maxAdj4;
    }
    
    adj4Size = Math.min(width, height) * var_adj4 * 1.0 / 100000.0;
    // The inner arc radius never goes negative. When adj4Size is at most cornerSize it is 0, and
    // the inner ArcTo becomes a point.
    arcOffset = Math.max( adj4Size + 0 - cornerSize, 0);
    
    // Example: adj4Size 43.75 gives an arcOffset of 18.75 and an innerX of 43.75, so both arcs
    // share the centre (43.75, 56.25) whenever adj4Size is at least cornerSize.
    innerX = 0 + cornerSize + arcOffset - 0;
    rightX = width + 0 - var_4;
    innerY = 0 + cornerSize + topY - 0;
    bottomY = 0 + innerY + topY - 0;
    lowerY = 0 + adj4Size + topY - 0;
    
  }
  
  @Override
  public final Rect2 getTextRect() {
    return new Rect2(0, 0, (int)width, (int)height); 
  }
  
  /**
   * Defaults apply when the constructor or map gives no value. Map values must be Double, or the
   * cast throws.
   */
  private double adj1Value = 25000.0, adj2Value = 25000.0, adj3Value = 25000.0, adj4Value = 43750.0;

  @Override
  public final List<PathBuilder> getPaths() {
    final List<PathBuilder> l = new ArrayList<PathBuilder>();

    final PathBuilder b0 = new PathBuilder();
    // Example trace: up the left edge from (0, 100) to (0, 56.25), outer arc to (43.75, 12.5),
    // along the top of the shaft to rightX = 175, then the head at (175, 0), the tip (200, 25) and
    // (175, 50).
    b0.add(new MoveTo(0, height));
    b0.add(new LineTo(0, lowerY));
    // The outer quarter turn runs from 180 to 270 degrees, clockwise in y-down coordinates. The
    // inner one runs back counterclockwise from 270 degrees.
    b0.add(new ArcTo(adj4Size, adj4Size, 10800000.0, 5400000.0));
    b0.add(new LineTo(rightX, topY));
    b0.add(new LineTo(rightX, 0));
    b0.add(new LineTo(width, adj2Size));
    b0.add(new LineTo(rightX, bottomY));
    b0.add(new LineTo(rightX, innerY));
    // Back along the bottom of the shaft at innerY = 37.5, inner arc to (25, 56.25), then down at
    // x = cornerSize to the bottom edge.
    b0.add(new LineTo(innerX, innerY));
    b0.add(new ArcTo(arcOffset, arcOffset, 16200000.0, -5400000.0));
    b0.add(new LineTo(cornerSize, height));
    b0.add(new ClosePath());

    l.add(b0);
    return l;
  }
}
