/*
 * Builds an elliptical arc that fits the shape's width and height, with start and end angles in
 * 60000ths of a degree. computeGuides clamps the angles and derives the sweep, the two end points
 * on the ellipse and a bounding box. getTextRect and getPaths only read those fields, so
 * computeGuides must run first. getPaths returns an invisible wedge closed through the centre and
 * an unfilled arc on the same curve.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Arc extends ShapeGeometry {
  private double angle, startX, startY, endX, endY, bottomY, rightX,
      leftX, topY, startCut, endCut, midAngle, clampedAdj1;
  private double adj1Value = 16200000.0;
  private double adj2Value = 0.0;

  public Arc() {
  }

  public Arc(double adj1, double adj2) {
    this();
    adj1Value = adj1;
    adj2Value = adj2;
  }

  public Arc(Map adjs) {
    this();
    // A value that is not a Double throws ClassCastException; a missing key keeps the default,
    // which is 270 degrees for adj1 and 0 for adj2.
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
    double var_adj1 = adj1Value;
    if (var_adj1 < 0) {
      var_adj1 = 0;
    } else if (var_adj1 > 21599999) {
      var_adj1 = 21599999;
    }
    clampedAdj1 = var_adj1;
    double var_adj2 = adj2Value;
    if (var_adj2 < 0) {
      var_adj2 = 0;
    } else if (var_adj2 > 21599999) {
      var_adj2 = 21599999;
    }
    // A non-positive difference wraps by a full turn, so equal angles sweep 360 degrees; the
    // defaults give 0 - 16200000 + 21600000 = 5400000.
    angle = 0 + var_adj2 - clampedAdj1;
    if (!(angle > 0)) {
      angle = 21600000 + angle - 0;
    }
    // atan2 of the radius-scaled sine and cosine gives the ellipse parameter whose point lies on
    // the ray at that angle from the centre. The defaults put the start at (w/2, 0) and the end at
    // (w, h/2).
    final double var_dx1 = width / 2 * Math.sin(Math.toRadians(clampedAdj1 / 60000));
    final double var_dy1 = height / 2 * Math.cos(Math.toRadians(clampedAdj1 / 60000));
    final double var_x1 = width / 2 * Math.cos(Math.atan2(var_dx1, var_dy1));
    final double var_y1 = height / 2 * Math.sin(Math.atan2(var_dx1, var_dy1));
    final double var_dx2 = width / 2 * Math.sin(Math.toRadians(var_adj2 / 60000));
    final double var_dy2 = height / 2 * Math.cos(Math.toRadians(var_adj2 / 60000));
    final double var_x2 = width / 2 * Math.cos(Math.atan2(var_dx2, var_dy2));
    final double var_y2 = height / 2 * Math.sin(Math.atan2(var_dx2, var_dy2));
    startX = 0 + width / 2 + var_x1 - 0;
    startY = 0 + height / 2 + var_y1 - 0;
    endX = 0 + width / 2 + var_x2 - 0;
    endY = 0 + height / 2 + var_y2 - 0;
    // Each bound takes the box edge when the sweep passes that edge's angle (0, 90, 180 or 270
    // degrees), counted forward from the start; otherwise it takes the extreme of the two end
    // points. The defaults give (w/2, 0) to (w, h/2).
    double var_minAng = 21600000 - clampedAdj1;
    double var_angDiff1 = angle + 0 - var_minAng;
    final double var_m3 = Math.max(startX, endX);
    rightX = var_angDiff1 > 0 ? width : var_m3;
    double var_minAng1 = 5400000 - clampedAdj1;
    if (!(var_minAng1 > 0)) {
      var_minAng1 = 27000000 - clampedAdj1;
    }
    final double var_angDiff2 = angle + 0 - var_minAng1;
    final double var_m4 = Math.max(startY, endY);
    bottomY = var_angDiff2 > 0 ? height : var_m4;
    double var_minAng2 = 10800000 - clampedAdj1;
    if (!(var_minAng2 > 0)) {
      var_minAng2 = 32400000 - clampedAdj1;
    }
    final double var_angDiff3 = angle + 0 - var_minAng2;
    final double var_m5 = Math.min(startX, endX);
    leftX = var_angDiff3 > 0 ? 0 : var_m5;
    double var_minAng3 = 16200000 - clampedAdj1;
    if (!(var_minAng3 > 0)) {
      var_minAng3 = 37800000 - clampedAdj1;
    }
    final double var_angDiff4 = angle + 0 - var_minAng3;
    final double var_m6 = Math.min(startY, endY);
    topY = var_angDiff4 > 0 ? 0 : var_m6;
    startCut = 0 + clampedAdj1 - 5400000;
    endCut = var_adj2 + 5400000 - 0;
    midAngle = (startCut + endCut) / 2;
  }

  @Override
  public final Rect2 getTextRect() {
    // The int casts truncate the bounds.
    return new Rect2((int) leftX, (int) topY, (int) rightX, (int) bottomY);
  }

  @Override
  public final List<PathBuilder> getPaths() {
    final List<PathBuilder> l = new ArrayList<PathBuilder>();

    final PathBuilder b0 = new PathBuilder();
    b0.setStroke(false);
    b0.setFill(false);
    b0.add(new MoveTo(startX, startY));
    // The radii are half the width and height; the start is the clamped adj1 and the extent is the
    // sweep.
    b0.add(new ArcTo(width / 2, height / 2, clampedAdj1, angle));
    b0.add(new LineTo(width / 2, height / 2));
    b0.add(new ClosePath());
    l.add(b0);

    final PathBuilder b1 = new PathBuilder();
    b1.setFillMode(FillMode.None);
    b1.add(new MoveTo(startX, startY));
    b1.add(new ArcTo(width / 2, height / 2, clampedAdj1, angle));
    l.add(b1);

    return l;
  }
}
