/*
 * Builds the seven-point star preset. computeGuides clamps adjust to 0..50000 and takes the outer
 * radii from the half-width and half-height scaled by horizontalFactor and verticalFactor. It
 * multiplies these by fixed constants in 1/100000 to place seven outer and seven inner vertices
 * around a center at the scaled half-height. Every coordinate goes to a field; getPaths traces
 * fourteen vertices and getTextRect takes four of them, so computeGuides must run first.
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
 * Fourteen-point star; the constants 97493, 78183 and 43388 are sines scaled by 100000.
 */
public class Star7 extends ShapeGeometry {

	private double adjust;
	private double horizontalFactor;
	private double verticalFactor;

	public Star7() {
		adjust = 34601;
		horizontalFactor = 102572;
		verticalFactor = 105210;
	}

	public Star7(double adjust, double horizontalFactor, double verticalFactor) {
		this();
		this.adjust = adjust;
		this.horizontalFactor = horizontalFactor;
		this.verticalFactor = verticalFactor;
	}

	/**
	 * Reads "adj", "hf" and "vf"; any missing key keeps its default, and a non-Double value throws
	 * ClassCastException.
	 */
	public Star7(Map values) {
		this();
		Double adj = (Double) values.get("adj");
		if (adj != null) {
			this.adjust = adj;
		}

		Double hf = (Double) values.get("hf");
		if (hf != null) {
			this.horizontalFactor = hf;
		}

		Double vf = (Double) values.get("vf");
		if (vf != null) {
			this.verticalFactor = vf;
		}
	}

	/**
	 * Written only by computeGuides and read by getPaths and getTextRect.
	 */
	private double outerLeftX1, outerLeftX2, outerUpperY1, outerLeftX3, outerLowerY1,
			innerLeftX1, innerUpperY1, outerRightX3, innerRightX2, centerY,
			innerUpperY2, innerLowerY2, outerRightX1, outerRightX2,
			outerLowerY2, innerRightX1, innerLeftX3, innerLowerY1,
			innerRightX3, innerLeftX2;

	@Override
	public final void computeGuides() {
		double a = adjust;
		if (a < 0) {
			a = 0;
		} else if (a > 50000) {
			a = 50000;
		}

		// Both radii are stretched past the box by their factors, in units of 1/100000.
		double x1 = width / 2 * horizontalFactor / 100000;
		double y1 = height / 2 * verticalFactor / 100000;

		// vertical center scaled by the vertical factor
		double x2 = height / 2 * verticalFactor / 100000;

		// With w = 200 and the default 102572, x1 is about 102.6 and dx1 about 100.0, so
		// outerLeftX1 lands at about 0, on the left edge.
		double dx1 = x1 * 97493 / 100000;
		double dx2 = x1 * 78183 / 100000;
		double dx3 = x1 * 43388 / 100000;

		// Left points subtract the offsets from the center; the right ones mirror them about
		// width, keeping the outline symmetric.
		outerLeftX1 = 0 + width / 2 - dx1;
		outerLeftX2 = 0 + width / 2 - dx2;
		outerLeftX3 = 0 + width / 2 - dx3;

		outerRightX3 = width - outerLeftX3;
		outerRightX2 = width - outerLeftX2;
		outerRightX1 = width - outerLeftX1;

		// Vertical positions are offsets from x2, the scaled center: upper points subtract and
		// lower points add. With h = 200 and the defaults, x2 is about 105.2 and outerUpperY1
		// about 39.6.
		outerUpperY1 = x2 - y1 * 62349 / 100000;
		outerLowerY1 = y1 * 22252 / 100000 + x2;
		outerLowerY2 = y1 * 90097 / 100000 + x2;

		// x_1, x_2 and x_3 share the same scaled inner radius; only the trigonometric multiplier
		// differs.
		double x_1 = x1 * a / 50000;
		double x_2 = x1 * a / 50000;
		x_1 = x_1 * 97493 / 100000;
		x_2 = x_2 * 78183 / 100000;
		double x_3 = x1 * a / 50000;
		x_3 = x_3 * 43388 / 100000;

		// With w = 200 and the default adjust 34601, the inner radius x1*a/50000 is about 71.0, so
		// innerLeftX1 is about 30.8.
		innerLeftX1 = 0 + width / 2 - x_1;
		innerLeftX2 = 0 + width / 2 - x_2;
		innerLeftX3 = 0 + width / 2 - x_3;

		innerRightX3 = width - innerLeftX3;
		innerRightX2 = width - innerLeftX2;
		innerRightX1 = width - innerLeftX1;

		// y_1 is the vertical inner radius, y1 scaled by a/50000; with h = 200 and the defaults it
		// is about 72.8.
		double y_1 = y1 * a / 50000;
		// This uses 62349 while the outer lower point uses 22252, so the inner ring is rotated
		// relative to the outer ring.
		innerLowerY1 = y_1 * 62349 / 100000 + x2;
		innerUpperY1 = x2 - y_1 * 22252 / 100000;

		double y_2 = y1 * a / 50000;

		// innerUpperY2 is the y of the inner pair nearest the top tip.
		innerUpperY2 = x2 - y_1 * 90097 / 100000;
		// y_2 equals y_1, so the bottom inner vertex sits a full inner radius below center.
		innerLowerY2 = x2 + y_2;
		// Not read by the path or the text rectangle.
		centerY = x2 - y1 * a / 50000;
	}

	@Override
	public final Rect2 getTextRect() {
		// The text box spans the inner vertices closest to the vertical axis.
		return new Rect2((int) innerLeftX2, (int) innerUpperY2, (int) innerRightX2,
				(int) innerLowerY1);
	}

	@Override
	public final List<PathBuilder> getPaths() {
		List<PathBuilder> paths = new ArrayList<PathBuilder>();
		PathBuilder pathbuilder;
		pathbuilder = new PathBuilder();
		// Starts at the left outer point just below the center and runs clockwise over the top,
		// alternating outer and inner vertices.
		pathbuilder.add(new MoveTo(outerLeftX1, outerLowerY1));
		pathbuilder.add(new LineTo(innerLeftX1, innerUpperY1));
		pathbuilder.add(new LineTo(outerLeftX2, outerUpperY1));
		pathbuilder.add(new LineTo(innerLeftX3, innerUpperY2));
		pathbuilder.add(new LineTo(width / 2, 0));
		pathbuilder.add(new LineTo(innerRightX3, innerUpperY2));
		pathbuilder.add(new LineTo(outerRightX2, outerUpperY1));
		pathbuilder.add(new LineTo(innerRightX1, innerUpperY1));
		pathbuilder.add(new LineTo(outerRightX1, outerLowerY1));
		pathbuilder.add(new LineTo(innerRightX2, innerLowerY1));
		pathbuilder.add(new LineTo(outerRightX3, outerLowerY2));
		// The bottom inner vertex lies on the vertical axis at innerLowerY2.
		pathbuilder.add(new LineTo(width / 2, innerLowerY2));
		pathbuilder.add(new LineTo(outerLeftX3, outerLowerY2));
		pathbuilder.add(new LineTo(innerLeftX2, innerLowerY1));
		pathbuilder.add(new ClosePath());
		paths.add(pathbuilder);
		return paths;
	}

}
