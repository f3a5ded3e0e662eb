/*
 * Describes the display symbol: a point on the left, straight top and bottom edges and a
 * half-ellipse on the right. computeGuides stores the right edge of the text box and must run
 * before getTextRect. getPaths ignores the guide and draws on a fixed 6 x 6 grid.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

public class FlowChartDisplay extends ShapeGeometry {

	private double	cutX;

	@Override
	public final void computeGuides() {
		// For width 60 the cut is at 50, which matches the point 5 in the 6-unit path grid.
		cutX = width * (double) 5 / 6;
	}

	@Override
	public final Rect2 getTextRect() {

		// For width 60 and height 30 the box is (10, 0, 50, 30), which leaves out the pointed left
		// sixth and the curved right sixth.
		return new Rect2((int) (width / 6), 0, (int) cutX, (int) height);
	}

	@Override
	public final List getPaths() {
		List paths = new ArrayList();
		PathBuilder path = new PathBuilder();
		// Path coordinates use a 6 x 6 grid that is scaled to the real box, so they are
		// independent of width and height.
		path.setWidth(6.0);
		path.setHeight(6.0);
		// Starts at the left tip halfway down, then climbs to the start of the top edge at 1.
		path.add(new MoveTo(0, 3.0));
		path.add(new LineTo(1.0, 0));
		path.add(new LineTo(5.0, 0));
		// The 180 degree sweep from the top gives the right side a half-ellipse with radii 1 x 3
		// grid units, ending at (5, 6).
		path.add(new ArcTo(1.0, 3.0, 16200000, 10800000));
		// From the arc's end at (5, 6) the bottom edge runs back to 1, and ClosePath draws the
		// lower slant to the tip.
		path.add(new LineTo(1.0, 6.0));
		path.add(new ClosePath());
		paths.add(path);
		return paths;
	}
}
