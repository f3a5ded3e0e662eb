/*
 * Describes a connector with two right-angle turns. computeGuides turns adj1, in 1/100000 of
 * width, into cutX, and getPaths draws three segments through it. The constructors only store
 * adj1, so computeGuides must run before getPaths; otherwise cutX stays 0 and the vertical leg
 * lies on the left edge.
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
 * Draws an open stroked line: along the top to cutX, down to the bottom, then along the bottom to
 * the right edge.
 */
public class BentConnector3 extends ShapeGeometry {
  private double cutX;
  private double adj1Value = 50000.0;

  public BentConnector3() {
  }

  public BentConnector3(double adj) {
    this();
    adj1Value = adj;
  }

  /**
   * A missing or null "adj1" keeps 50000, and a value that is not a Double throws
   * ClassCastException at the cast.
   */
  public BentConnector3(Map adjs) {
    this();
    final Double adj1 = (Double) adjs.get("adj1");
    if (adj1 != null) {
      adj1Value = adj1;
    }
  }

  @Override
  public final void computeGuides() {
    // adj1 is not clamped, so values outside 0 to 100000 put cutX outside the box. For example,
    // 50000 on width 200 gives 100.
    cutX = width * adj1Value / 100000;
  }

  @Override
  public final Rect2 getTextRect() {
    return new Rect2(0, 0, (int) width, (int) height);
  }

  @Override
  public final List<PathBuilder> getPaths() {
    final List<PathBuilder> l = new ArrayList<PathBuilder>();

    final PathBuilder b = new PathBuilder();
    b.setFillMode(FillMode.None);
    b.add(new MoveTo(0, 0));
    b.add(new LineTo(cutX, 0));
    b.add(new LineTo(cutX, height));
    b.add(new LineTo(width, height));
    l.add(b);
    return l;
  }
}
