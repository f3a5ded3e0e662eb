/*
 * Describes a connector with four right angles from the top-left to the bottom-right corner.
 * computeGuides converts adj1 and adj3 into the x positions x1 and x2, and adj2 into y1. getPaths
 * draws the open stroke through them, so computeGuides must run first.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Three-turn open stroke. adj1 and adj3 give the two x cuts of width and adj2 the y cut of height,
 * all in 1/100000 and unclamped.
 */
public class BentConnector5 extends ShapeGeometry {
  private double x1, y1, x2, yMid, xMid, yMidBottom;
  private double adj1Value = 50000.0;
  private double adj2Value = 50000.0;
  private double adj3Value = 50000.0;

  public BentConnector5() {
  }

  public BentConnector5(double adj1, double adj2, double adj3) {
    this();
    adj1Value = adj1;
    adj2Value = adj2;
    adj3Value = adj3;
  }

  /**
   * Absent or null keys keep 50000, and values that are not Double throw at the cast.
   */
  public BentConnector5(Map adjs) {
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
    // Example: width 200 with adj1 25000 and adj3 75000 gives x1 = 50 and x2 = 150; with height
    // 100 and adj2 50000, y1 is 50.
    x1 = width * adj1Value / 100000;
    x2 = width * adj3Value / 100000;
    // xMid, yMid and yMidBottom are computed but are not read by getPaths.
    xMid = (x1 + x2) / 2;
    y1 = height * adj2Value / 100000;
    yMid = (0 + y1) / 2;
    yMidBottom = (height + y1) / 2;
  }

  @Override
  public final Rect2 getTextRect() {
    return new Rect2(0, 0, (int) width, (int) height);
  }

  @Override
  public final List<PathBuilder> getPaths() {
    final List<PathBuilder> l = new ArrayList<PathBuilder>();
    final PathBuilder b1 = new PathBuilder();
    b1.setFillMode(FillMode.None);
    // For that example the points are (0, 0), (50, 0), (50, 50), (150, 50), (150, 100) and (200,
    // 100).
    b1.add(new MoveTo(0, 0));
    b1.add(new LineTo(x1, 0));
    b1.add(new LineTo(x1, y1));
    // If adj3 is less than adj1, this segment runs leftward and the line doubles back.
    b1.add(new LineTo(x2, y1));
    b1.add(new LineTo(x2, height));
    b1.add(new LineTo(width, height));
    l.add(b1);
    return l;
  }
}
