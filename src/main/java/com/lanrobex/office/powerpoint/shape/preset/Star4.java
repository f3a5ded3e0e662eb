/*
 * Builds the four-point star preset. computeGuides clamps adjust to 0..50000 and turns it into
 * four concave vertices placed at 45 degrees from the center, storing them in fields. getTextRect
 * and getPaths only read those fields. The fields start at zero, so computeGuides must run after
 * width and height are set and before the other two methods.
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
 * Eight-point outline whose spoke depth is set by the adjust value, in 1/100000 units clamped to
 * 0..50000.
 */
public class Star4 extends ShapeGeometry {

	/**
	 * Kept exactly as the caller passed it; computeGuides clamps a local copy, so this field may
	 * hold values outside 0..50000.
	 */
	private double adjust;

	private double insetY, leftX, rightX, topY, bottomY;

	public Star4() {
		adjust = 12500;
	}

	public Star4(double adjust) {
		this();
		this.adjust = adjust;
	}

	/**
	 * Only the "adj" key is read; a missing key keeps 12500, and a non-Double value throws
	 * ClassCastException at the cast.
	 */
	public Star4(Map values) {
		this();
		Double adj = (Double) values.get("adj");
		if (adj != null) {
			this.adjust = adj;
		}
	}

	@Override
	public final void computeGuides() {
		double a = adjust;
		if (a < 0) {
			a = 0;
		} else if (a > 50000) {
			a = 50000;
		}

		// At a = 50000, x1 is half the width, so x2 = w/2 - (w/2)cos45; with w = 200 that gives
		// about 29.3.
		double x1 = 0 + width / 2 * a / 50000;
		double y1 = 0 + height / 2 * a / 50000;
		double x2 = 0 + width / 2 - x1 * Math.cos(Math.toRadians(45));
		double y2 = 0 + height / 2 - y1 * Math.sin(Math.toRadians(45));

		// Inner vertices mirror about the center: with w = 200 and the default 12500, x1 = 25, so
		// leftX is about 82.3 and rightX about 117.7.
		leftX = x2;
		rightX = width - x2;
		topY = y2;
		bottomY = height - y2;

		// Computed but not read by the path or the text rectangle.
		insetY = height / 2 - y1;

	}

	@Override
	public final Rect2 getTextRect() {
		// Casting to int truncates toward zero, so the rectangle can shrink by up to one unit on
		// each edge.
		return new Rect2((int) leftX, (int) topY, (int) rightX, (int) bottomY);
	}

	@Override
	public final List<PathBuilder> getPaths() {
		List<PathBuilder> paths = new ArrayList<PathBuilder>();
		PathBuilder pathbuilder;
		pathbuilder = new PathBuilder();
		// Outer points are the four edge midpoints; the path alternates them with the inner
		// vertices, going over the top first.
		pathbuilder.add(new MoveTo(0, height / 2));
		pathbuilder.add(new LineTo(leftX, topY));
		pathbuilder.add(new LineTo(width / 2, 0));
		pathbuilder.add(new LineTo(rightX, topY));
		pathbuilder.add(new LineTo(width, height / 2));
		pathbuilder.add(new LineTo(rightX, bottomY));
		pathbuilder.add(new LineTo(width / 2, height));
		pathbuilder.add(new LineTo(leftX, bottomY));
		pathbuilder.add(new ClosePath());
		paths.add(pathbuilder);
		return paths;
	}
}
