/*
 * Builds the six-point star preset. computeGuides clamps adjust to 0..50000. It derives the outer
 * points from the half-width stretched by horizontalFactor, and the inner ring from that radius
 * scaled by a/50000, storing all coordinates in fields. getPaths walks twelve vertices,
 * alternating outer and inner, and getTextRect reuses inner coordinates, so both need
 * computeGuides to have run first.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

/**
 * Twelve-point star with an inner radius set by adjust and a horizontal stretch from
 * horizontalFactor.
 */
public class Star6 extends ShapeGeometry {

	private double adjust;
	private double horizontalFactor;

	public Star6() {
		adjust = 28868;
		horizontalFactor = 115470;
	}

	public Star6(double adjust, double horizontalFactor) {
		this();
		this.adjust = adjust;
		this.horizontalFactor = horizontalFactor;
	}

	/**
	 * Reads "adj" and "hf"; a missing key keeps its default, and a non-Double value throws
	 * ClassCastException.
	 */
	public Star6(Map values) {
		this();
		Double adj = (Double) values.get("adj");
		if (adj != null) {
			this.adjust = adj;
		}

		Double hf = (Double) values.get("hf");
		if (hf != null) {
			this.horizontalFactor = hf;
		}
	}

	private double leftX, innerLeftX, topY, rightX, innerRightX, outerLeftX,
			midBottomY, bottomY, centerTopY, outerRightX;

	@Override
	public final void computeGuides() {
		double a = adjust;
		if (a < 0) {
			a = 0;
		} else if (a > 50000) {
			a = 50000;
		}

		// Only the width is stretched; the vertical points use the plain half-height.
		double x1 = 0 + width / 2 * horizontalFactor / 100000;
		// With w = 200 and the default 115470, x1 is about 115.5 and leftX about 0.0, so the side
		// points touch the left edge.
		double x11 = 0 + width / 2 - x1 * Math.cos(Math.toRadians(30));

		leftX = x11;

		rightX = width - x11;

		// Fixed at three quarters of the height, independent of adjust.
		midBottomY = 0 + height / 2 + height / 4;

		// Inner radii are x2 horizontally and y1 vertically, both scaled by a/50000. With w = 200
		// and the default, x2 is about 66.7. At a = 0 both are zero and every inner vertex meets
		// the center.
		double x2 = x1 * a / 50000;
		double y1 = +height / 2 * a / 50000;

		double x22 = 0 + width / 2 - x2;
		// Halving x2 gives the cos60 offset of the inner points next to the vertical spokes.
		double x = 1 * x2 / 2;
		double x3 = 0 + width / 2 - x;
		// outerLeftX and outerRightX hold the inner vertices on the horizontal axis; getPaths
		// places them at height/2.
		outerLeftX = x22;
		outerRightX = width - x22;
		innerLeftX = x3;
		innerRightX = width - x3;

		// With h = 100 and the default adjust 28868, y1 is about 28.9 and y2 is about 25.0.
		double y2 = +height / 2 - y1 * Math.sin(Math.toRadians(60));
		// bottomY mirrors topY about the height, so the upper and lower inner vertices stay
		// symmetric.
		topY = y2;
		bottomY = height - y2;

		// Computed but not read elsewhere.
		centerTopY = 0 + height / 2 - y1;

	}

	@Override
	public final Rect2 getTextRect() {
		// The text box uses the inner ring: the mid-height inner points for its sides and the
		// upper and lower inner y values for its top and bottom.
		return new Rect2((int) outerLeftX, (int) topY, (int) outerRightX, (int) bottomY);
	}

	@Override
	public final List<PathBuilder> getPaths() {
		List<PathBuilder> paths = new ArrayList<PathBuilder>();
		PathBuilder pathbuilder;
		pathbuilder = new PathBuilder();

		// The outer points at 1/4 and 3/4 height do not depend on adjust.
		pathbuilder.add(new MoveTo(leftX, height / 4));
		pathbuilder.add(new LineTo(innerLeftX, topY));
		pathbuilder.add(new LineTo(width / 2, 0));
		pathbuilder.add(new LineTo(innerRightX, topY));
		pathbuilder.add(new LineTo(rightX, height / 4));
		// The right inner vertex sits at mid-height, between the upper-right and lower-right outer
		// points.
		pathbuilder.add(new LineTo(outerRightX, height / 2));
		pathbuilder.add(new LineTo(rightX, midBottomY));
		pathbuilder.add(new LineTo(innerRightX, bottomY));
		pathbuilder.add(new LineTo(width / 2, height));
		pathbuilder.add(new LineTo(innerLeftX, bottomY));
		pathbuilder.add(new LineTo(leftX, midBottomY));
		pathbuilder.add(new LineTo(outerLeftX, height / 2));

		pathbuilder.add(new ClosePath());

		paths.add(pathbuilder);
		return paths;
	}
}
