/*
 * Builds a connector drawn only as a stroke, from (0,0) to (width, height), as four cubic Béziers
 * through (x1, y1), (midX1, y2) and (x2, y3), with a vertical run at x1 and another at x2.
 * computeGuides turns the three stored adjustments into those guides, mostly by halving between
 * neighbouring values. getPaths only reads the guides, so computeGuides must come first.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.CubicTo;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Three-adjustment connector curve: adj1 and adj3 give two vertical x positions, adj2 the y of the
 * horizontal run between them.
 */
public class CurvedConnector5 extends ShapeGeometry {
	private double adj1 = 50000.0;
	private double adj2 = 50000.0;
	private double adj3 = 50000.0;
	private double x1;
	private double halfX1;
	private double quarterX1;
	private double midX1;
	private double midX2;
	private double midX4;
	private double x2;
	private double y1;
	private double halfY1;
	private double midY2;
	private double y2;
	private double y3;
	private double midY3;
	private double midX3;

	public CurvedConnector5() {
	}

	public CurvedConnector5(double adj1, double adj2, double adj3) {
		this();
		this.adj1 = adj1;
		this.adj2 = adj2;
		this.adj3 = adj3;
	}

	/**
	 * Reads "adj1" to "adj3" only; missing keys keep 50000 and a non-Double value throws
	 * ClassCastException.
	 */
	public CurvedConnector5(Map avLst) {
		this();

		final Double adj1Ref = (Double) avLst.get("adj1");
		if (adj1Ref != null) {
			this.adj1 = adj1Ref;
		}

		final Double adj2Ref = (Double) avLst.get("adj2");
		if (adj2Ref != null) {
			this.adj2 = adj2Ref;
		}

		final Double adj3Ref = (Double) avLst.get("adj3");
		if (adj3Ref != null) {
			this.adj3 = adj3Ref;
		}
	}

	@Override
	public final void computeGuides() {
		// No adjustment is pinned; with width 200, adj1 50000 and adj3 50000, x1 = x2 = 100 and
		// the middle step collapses.
		x1 = width * adj1 / 100000;
		x2 = width * adj3 / 100000;
		midX1 = (x1 + x2) / 2;
		halfX1 = (0 + x1) / 2;
		quarterX1 = (x1 + midX1) / 2;
		midX2 = (midX1 + x2) / 2;
		midX4 = (x2 + width) / 2;
		y2 = height * adj2 / 100000;
		// y1 is halfway to y2, so the first vertical run ends mid-way and the second cubic turns
		// onto the y2 run.
		y1 = (0 + y2) / 2;
		halfY1 = (0 + y1) / 2;
		midY2 = (y1 + y2) / 2;
		// With width 200, height 100, adj1 25000, adj2 50000 and adj3 75000 this gives x1 = 50, x2
		// = 150, midX1 = 100, y1 = 25, y2 = 50 and y3 = 75.
		y3 = (y2 + height) / 2;
		midY3 = (y2 + y3) / 2;
		// Despite its name, midX3 is a y value, used as the second control point's y in the last
		// cubic.
		midX3 = (y3 + height) / 2;

	}

	@Override
	public final Rect2 getTextRect() {
		return new Rect2(0, 0, (int) width, (int) height);
	}

	@Override
	public final List getPaths() {
		List paths = new ArrayList();
		PathBuilder path = new PathBuilder();

		path.setFillMode(FillMode.None);
		// Tangents alternate: horizontal at the start, at (midX1, y2) and at the end, and vertical
		// at (x1, y1) and (x2, y3).
		path.add(new MoveTo(0, 0));
		path.add(new CubicTo(halfX1, 0, x1, halfY1, x1, y1));
		path.add(new CubicTo(x1, midY2, quarterX1, y2, midX1, y2));
		// If adj3 is below adj1, x2 lies left of x1 and the curve doubles back leftward between
		// them.
		path.add(new CubicTo(midX2, y2, x2, midY3, x2, y3));
		path.add(new CubicTo(x2, midX3, midX4, height, width, height));
		paths.add(path);

		return paths;
	}
}
