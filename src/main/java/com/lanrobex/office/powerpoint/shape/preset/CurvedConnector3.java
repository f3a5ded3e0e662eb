/*
 * Builds a connector drawn only as a stroke, from (0,0) to (width, height), as two cubic Béziers
 * that meet at x1 halfway down. The constructors only set adj1, and computeGuides turns it into
 * coordinates that getPaths reads from fields.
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
 * Single-adjustment connector curve; adj1 places the vertical turn at a fraction of the width,
 * 50000 meaning halfway.
 */
public class CurvedConnector3 extends ShapeGeometry {
	private double adj1 = 50000.0;
	private double x1;
	private double halfX1;
	private double midRightX;
	private double lowerY;

	public CurvedConnector3() {
	}

	public CurvedConnector3(double adj1) {
		this();
		this.adj1 = adj1;
	}

	/**
	 * Only "adj1" is read; a missing key keeps 50000, a non-Double value throws ClassCastException
	 * and a null map throws NullPointerException.
	 */
	public CurvedConnector3(Map avLst) {
		this();

		final Double adj1Ref = (Double) avLst.get("adj1");
		if (adj1Ref != null) {
			this.adj1 = adj1Ref;
		}
	}

	@Override
	public final void computeGuides() {
		// adj1 is not pinned, so values outside [0, 100000] put the turn outside the box.
		x1 = width * adj1 / 100000;
		halfX1 = (0 + x1) / 2;
		midRightX = (width + x1) / 2;
		// With width 200, height 100 and adj1 50000 this gives x1 = 100, halfX1 = 50, midRightX =
		// 150 and lowerY = 75.
		lowerY = height * 3 / 4;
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
		// The first control point lies on y = 0 and the last on y = height, so the curve leaves
		// and arrives horizontally.
		path.add(new MoveTo(0, 0));
		// Two cubics join at (x1, height/2); both have a vertical tangent there, so the join is
		// smooth.
		path.add(new CubicTo(halfX1, 0, x1, height / 4, x1, height / 2));
		path.add(new CubicTo(x1, lowerY, midRightX, height, width, height));
		paths.add(path);

		return paths;
	}
}
