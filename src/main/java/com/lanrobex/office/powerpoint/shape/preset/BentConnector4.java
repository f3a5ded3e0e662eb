/*
 * Describes a connector that steps right, down, right and down. computeGuides scales adj1 and adj2
 * into xCut and yCut, and getPaths draws from the top-left corner through both to the bottom-right
 * corner. getPaths reads those fields, so computeGuides must run first.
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
 * An open stroked path with two steps. adj1 and adj2 are fractions of width and height in
 * 1/100000, with no clamping.
 */
public class BentConnector4 extends ShapeGeometry {
  private double xCut, xMid, yCut, yMid;
  private double adj1Value = 50000.0;
  private double adj2Value = 50000.0;

  public BentConnector4() {
  }

  public BentConnector4(double adj1, double adj2) {
    this();
    adj1Value = adj1;
    adj2Value = adj2;
  }

  /**
   * Each key is optional: a missing or null value keeps 50000, and a value that is not a Double
   * throws ClassCastException.
   */
  public BentConnector4(Map adjs) {
    this();
    final Double adj1 = (Double) adjs.get("adj1");
    if (adj1 != null) {
      adj1Value = adj1;
    }
    final Double adj2 = (Double) adjs.get("adj2");
    if (adj2 != null) {
      adj2Value = adj2;
    }
  }

  @Override
  public final void computeGuides() {
    // Example: width 200 with adj1 50000 gives an xCut of 100, while adj1 120000 gives 240, past
    // the right edge.
    xCut = width * adj1Value / 100000;
    // xMid and yMid are midpoints of the step segments and are not used by getPaths.
    xMid = (xCut + width) / 2;
    yCut = height * adj2Value / 100000;
    // For height 100 and adj2 50000, yCut is 50 and yMid is 25.
    yMid = (yCut + 0) / 2;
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
    b1.add(new MoveTo(0, 0));
    // With a 200 by 100 box and the default adjustments the points are (0, 0), (100, 0), (100,
    // 50), (200, 50) and (200, 100).
    b1.add(new LineTo(xCut, 0));
    b1.add(new LineTo(xCut, yCut));
    b1.add(new LineTo(width, yCut));
    b1.add(new LineTo(width, height));
    l.add(b1);
    return l;
  }
}
