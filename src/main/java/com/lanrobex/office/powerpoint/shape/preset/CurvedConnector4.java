/*
 * Builds a connector drawn only as a stroke, from (0,0) to (width, height), as three cubic Béziers
 * passing through (x1, y1/2) and (midX, y1). The constructors store the two adjustments, and
 * computeGuides turns them into guides by repeatedly halving between neighbouring values. getPaths
 * reads those guides from fields, so computeGuides must run before the paths are built.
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
 * Two-adjustment connector curve: adj1 sets the x of the vertical segment, adj2 the y of the
 * horizontal segment, both as fractions of 100000.
 */
public class CurvedConnector4 extends ShapeGeometry {
	private double adj1 = 50000.0;
	private double adj2 = 50000.0;
	private double halfX1;
	private double x1;
	private double midX;
	private double midX2;
	private double threeQuartersX;
	private double y1;
	private double halfY1;
	private double quarterY1;
	private double threeQuartersY1;
	private double midY2;

	public CurvedConnector4() {
	}

	public CurvedConnector4(double adj1, double adj2) {
		this();
		this.adj1 = adj1;
		this.adj2 = adj2;
	}

	/**
	 * Reads "adj1" and "adj2" only; a missing key keeps the 50000 default and a non-Double value
	 * throws ClassCastException.
	 */
	public CurvedConnector4(Map avLst) {
		this();

		final Double adj1Ref = (Double) avLst.get("adj1");
		if (adj1Ref != null) {
			this.adj1 = adj1Ref;
		}

		final Double adj2Ref = (Double) avLst.get("adj2");
		if (adj2Ref != null) {
			this.adj2 = adj2Ref;
		}
	}

	@Override
	public final void computeGuides() {
		// Neither adjustment is pinned; with width 200 and adj1 50000, x1 = 100 and midX = 150.
		x1 = width * adj1 / 100000;
		halfX1 = (0 + x1) / 2;
		midX = (width + x1) / 2;
		midX2 = (x1 + midX) / 2;
		threeQuartersX = (midX + width) / 2;

		y1 = height * adj2 / 100000;
		halfY1 = (0 + y1) / 2;
		quarterY1 = (0 + halfY1) / 2;
		threeQuartersY1 = (halfY1 + y1) / 2;
		// With height 100 and adj2 50000 this gives y1 = 50, halfY1 = 25, quarterY1 = 12.5,
		// threeQuartersY1 = 37.5 and midY2 = 75.
		midY2 = (y1 + height) / 2;
	}

	@Override
	public final Rect2 getTextRect() {
		return new Rect2(0, 0, (int) width, (int) height);
	}

	@Override
	public final List getPaths() {
		List paths = new ArrayList();
		// connector curve
		PathBuilder path = new PathBuilder();
		path.setFillMode(FillMode.None);
		// The curve starts heading horizontally because its first control point is at y = 0, and
		// ends heading vertically because its last control point is at x = width.
		path.add(new MoveTo(0, 0));
		// Three cubics join at (x1, y1/2) and (midX, y1); the shared tangent directions at each
		// join keep the curve smooth.
		path.add(new CubicTo(halfX1, 0, x1, quarterY1, x1, halfY1));
		path.add(new CubicTo(x1, threeQuartersY1, midX2, y1, midX, y1));
		path.add(new CubicTo(threeQuartersX, y1, width, midY2, width, height));
		paths.add(path);
		return paths;
	}
}
