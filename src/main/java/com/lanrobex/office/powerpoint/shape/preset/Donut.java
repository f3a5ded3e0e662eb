/*
 * Produces a ring: an outer ellipse that fills the box and an inner ellipse shrunk on every side
 * by a thickness taken from the adjust value. The constructors only store the raw value.
 * computeGuides clamps it and derives the thickness, the inner radii and a text box, and getPaths
 * and getTextRect read those fields, so computeGuides must run before them.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

public class Donut extends ShapeGeometry {

	/**
	 * Adjust Values
	 */
	private double adjust = 25000;

	private double diagBottom;
	private double diagTop;
	private double diagRight;
	private double diagLeft;
	private double ringThickness;
	private double innerY;
	private double innerX;

	public Donut() {
	}

	public Donut(double adjust) {
		this();
		this.adjust = adjust;
	}

	/**
	 * Only the "adj" key is read, and a missing key keeps the default; a value that is not a
	 * Double throws ClassCastException.
	 */
	public Donut(Map adjustValues) {
		this();
		Object value = adjustValues.get("adj");
		if (value != null)
			adjust = (Double) value;
	}

	@Override
	public final void computeGuides() {
		// Clamping to 0..50000 caps the thickness at half the shorter side, so the inner radii
		// stay at zero or above. For a 400 by 200 box with adj 25000, the thickness is 50 and the
		// inner radii are 150 and 50.
		double adj = adjust;
		if (adj < 0)
			adj = 0;
		else if (adj > 50000)
			adj = 50000;
		ringThickness = Math.min(width, height) * adj / 100000;
		innerX = 0 + width / 2 - ringThickness;
		innerY = 0 + height / 2 - ringThickness;
		// These place the text box at the outer ellipse's 45-degree points, about 0.7071 of each
		// half-axis away from the center.
		double tx7 = 0 + (width * Math.cos(Math.toRadians(45))) / 2;
		double ty7 = 0 + (height * Math.sin(Math.toRadians(45))) / 2;
		diagLeft = 0 + width / 2 - tx7;
		diagRight = 0 + width / 2 + tx7;
		diagTop = 0 + height / 2 - ty7;
		diagBottom = 0 + height / 2 + ty7;
	}

	@Override
	public final Rect2 getTextRect() {
		return new Rect2((int) diagLeft, (int) diagTop, (int) diagRight, (int) diagBottom);
	}

	@Override
	public final List getPaths() {
		List list = new ArrayList();
		PathBuilder path = new PathBuilder();
		path.add(new MoveTo(0, height / 2));
		path.add(new ArcTo(width / 2, height / 2, 10800000.0, 5400000.0));
		path.add(new ArcTo(width / 2, height / 2, 16200000.0, 5400000.0));
		path.add(new ArcTo(width / 2, height / 2, 0.0, 5400000.0));
		path.add(new ArcTo(width / 2, height / 2, 5400000.0, 5400000.0));
		path.add(new ClosePath());
		// The inner contour starts ringThickness in from the left, and its arcs use negative
		// sweeps, so it runs the opposite way to the outer one.
		path.add(new MoveTo(ringThickness, height / 2));
		path.add(new ArcTo(innerX, innerY, 10800000.0, -5400000.0));
		path.add(new ArcTo(innerX, innerY, 5400000.0, -5400000.0));
		path.add(new ArcTo(innerX, innerY, 0.0, -5400000.0));
		path.add(new ArcTo(innerX, innerY, 16200000.0, -5400000.0));
		path.add(new ClosePath());
		list.add(path);
		return list;
	}

}
