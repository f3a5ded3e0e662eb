/*
 * Describes a right-angle connector as one open, unfilled path that runs from the top-left corner
 * along the top edge and down the right edge. Every point comes straight from width and height, so
 * computeGuides has nothing to compute.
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

/**
 * Only the top and right edges are drawn, as one open stroke with no fill.
 */
public class BentConnector2 extends ShapeGeometry {
  @Override
  public final void computeGuides() {
  }

  @Override
  public final Rect2 getTextRect() {
    // Text uses the full box, with its size truncated to whole units.
    return new Rect2(0, 0, (int)width, (int)height);
  }

  @Override
  public final List<PathBuilder> getPaths() {
    final List<PathBuilder> l = new ArrayList<PathBuilder>();
    final PathBuilder b0 = new PathBuilder();
    b0.setFillMode(FillMode.None);
    b0.add(new MoveTo(0, 0));
    b0.add(new LineTo(width, 0));
    b0.add(new LineTo(width, height));
    l.add(b0);
    return l;
  }

}
