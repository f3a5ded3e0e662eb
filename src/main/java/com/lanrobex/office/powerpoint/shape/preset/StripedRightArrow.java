/*
 * Builds the striped right-arrow preset. computeGuides clamps adj1 to 0..100000 for the body
 * thickness and adj2 to 0..maxAdjust for the head length, then stores the body edges and stripe
 * positions in fields. getPaths emits two thin stripes and the arrow as three closed subpaths of
 * one PathBuilder. getTextRect reads the same fields, so computeGuides must run first.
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
 * The outline is built from two bars and an arrow drawn as closed subpaths of one path.
 */
public class StripedRightArrow extends ShapeGeometry {

	/**
	 * maxAdjust is recomputed from the current width and height on every computeGuides call;
	 * adjust1 and adjust2 keep the caller's raw values.
	 */
	private double adjust1, adjust2, maxAdjust;

	public StripedRightArrow() {
		adjust1 = 50000;
		adjust2 = 50000;
	}

	public StripedRightArrow(double adjust1, double adjust2) {
		this();
		this.adjust1 = adjust1;
		this.adjust2 = adjust2;
	}

	/**
	 * Reads "adj1" and "adj2"; a missing key keeps 50000, and a non-Double value throws
	 * ClassCastException.
	 */
	public StripedRightArrow(Map values) {
		this();
		Double adj1 = (Double) values.get("adj1");
		if (adj1 != null) {
			this.adjust1 = adj1;
		}

		Double adj2 = (Double) values.get("adj2");
		if (adj2 != null) {
			this.adjust2 = adj2;
		}
	}

	private double topY, bottomY, innerLeftX, innerRightX, leftX, rightX, innerRightEdgeX;

	@Override
	public final void computeGuides() {
		// maxAdjust grows with the aspect ratio; for a square it is 84375, and for w = 2h it is
		// 168750.
		maxAdjust = 84375 * width / Math.min(width, height);

		double adj1 = adjust1;
		if (adj1 < 0) {
			adj1 = 0;
		} else if (adj1 > 100000) {
			adj1 = 100000;
		}

		double adj2 = adjust2;
		if (adj2 < 0) {
			adj2 = 0;
		} else if (adj2 > maxAdjust) {
			adj2 = maxAdjust;
		}

		// The starting x of the arrow body is fixed at 5/32 of the shorter side, whatever the
		// adjust values.
		double x1 = 5 * Math.min(width, height) / 32;

		// Head length: with w = 200, h = 100 and adj2 = 50000, y1 is 50, so rightX is 150.
		double y1 = Math.min(width, height) * adj2 / 100000;

		double left = 0, right = width;
		double x2 = left + right - y1;

		// adj1 = 100000 makes the body span the full height, since x3 becomes h/2.
		double x3 = adj1 * height / 200000;
		// topY and bottomY sit x3 above and below mid-height; adj1 = 50000 with h = 100 gives 25
		// and 75.
		double y2 = height / 2 + 0 - x3;
		double y3 = height / 2 + x3 - 0;

		// Dividing by height/2 yields Infinity or NaN when height is zero.
		double x4 = x3 * y1 / (height / 2);
		// x4 is the distance from the tip to where the head's slanted edge crosses the body's top;
		// with the numbers above, x4 = 25 * 50 / 50 = 25, so innerRightX is 175.
		double x5 = right + left - x4;

		leftX = x1;
		rightX = x2;
		topY = y2;
		bottomY = y3;
		// the first stripe spans 0 to ss/32, the second ss/16 to ss/8
		innerLeftX = Math.min(width, height) / 32;
		innerRightX = x5;
		innerRightEdgeX = Math.min(width, height) / 16;
	}

	@Override
	public final Rect2 getTextRect() {
		// The right edge is innerRightX, where the head's slope meets the body's top and bottom,
		// which keeps text off the tapering tip.
		return new Rect2((int) leftX, (int) topY, (int) innerRightX, (int) bottomY);
	}

	@Override
	public final List<PathBuilder> getPaths() {
		List<PathBuilder> paths = new ArrayList<PathBuilder>();
		PathBuilder pathbuilder;

		pathbuilder = new PathBuilder();
		// First stripe, from x = 0 to innerLeftX, spans the body's height only.
		pathbuilder.add(new MoveTo(0, topY));
		pathbuilder.add(new LineTo(innerLeftX, topY));
		pathbuilder.add(new LineTo(innerLeftX, bottomY));
		pathbuilder.add(new LineTo(0, bottomY));
		pathbuilder.add(new ClosePath());

		pathbuilder.add(new MoveTo(innerRightEdgeX, topY));
		// The second bar is 1/8 of the shorter side wide.
		pathbuilder.add(new LineTo(Math.min(width, height) / 8, topY));
		pathbuilder.add(new LineTo(Math.min(width, height) / 8, bottomY));
		pathbuilder.add(new LineTo(innerRightEdgeX, bottomY));
		pathbuilder.add(new ClosePath());

		// Arrow subpath: the body runs from leftX to rightX, then the head widens to the full
		// height and narrows to the tip.
		pathbuilder.add(new MoveTo(leftX, topY));
		pathbuilder.add(new LineTo(rightX, topY));
		// The arrowhead reaches the full height at x = rightX, with its tip at the right edge's
		// midpoint.
		pathbuilder.add(new LineTo(rightX, 0));
		pathbuilder.add(new LineTo(width, height / 2));
		pathbuilder.add(new LineTo(rightX, height));
		pathbuilder.add(new LineTo(rightX, bottomY));
		pathbuilder.add(new LineTo(leftX, bottomY));
		pathbuilder.add(new ClosePath());
		paths.add(pathbuilder);
		return paths;
	}
}
