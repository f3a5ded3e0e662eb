/*
 * Builds the eight-point star preset. computeGuides clamps adjust to 0..50000 and fixes the outer
 * points at the edge midpoints and at 45 degrees on the inscribed ellipse. It places the inner
 * points at 22.5 and 67.5 degrees on an inner ellipse whose radii are the half-width and
 * half-height scaled by a/50000. getPaths joins the points in sixteen alternating steps and
 * getTextRect spans inner points; both read fields that only computeGuides writes.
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
 * Sixteen-point star; the outer diagonal points sit on the ellipse at 45 degrees, and adjust
 * scales the inner ring.
 */
public class Star8 extends ShapeGeometry {

	private double adjust;

	private double insetY, rightX, leftX, outerLeftX, topY, topInnerY, outerRightX,
			bottomY, bottomInnerY, lowerOuterY, lowerInnerY, innerLeftX, innerRightX;

	public Star8() {
		adjust = 37500;
	}

	/**
	 * Stores the value unchanged; clamping happens only on a local copy inside computeGuides.
	 */
	public Star8(double adjust) {
		this();
		this.adjust = adjust;
	}

	public Star8(Map values) {
		this();
		Double adj = (Double) values.get("adj");
		if (adj != null) {
			this.adjust = adj;
		}
	}

	@Override
	public final void computeGuides() {
		double x1, y1, x2, y2;
		double a = adjust;
		if (a < 0) {
			a = 0;
		} else if (a > 50000) {
			a = 50000;
		}

		// leftX and topY do not depend on adjust, so the 45-degree outer points are fixed.
		x1 = 0 + width / 2 * Math.cos(Math.toRadians(45));
		// With w = 200, x1 is about 70.7, so leftX is about 29.3 and rightX about 170.7.
		x2 = 0 + width / 2 - x1;

		y1 = 0 + height / 2 * Math.sin(Math.toRadians(45));
		y2 = +height / 2 - y1;

		leftX = x2;
		rightX = width - x2;
		topY = y2;
		bottomY = height - y2;

		// Inner radii. With w = 200 and the default 37500, x1 is 75, so outerLeftX is about 30.7
		// and innerLeftX about 71.3.
		x1 = width / 2 * a / 50000;
		double x3, x4;
		// 92388 and 38268 are cos22.5 and sin22.5 scaled by 100000.
		x2 = x1 * 92388 / 100000;
		x3 = x1 * 38268 / 100000;
		x4 = width / 2 - x3;
		double x_2 = width / 2 - x2;

		y2 = height / 2 * a / 50000;
		double y3, y4, y5;
		y3 = y2 * 92388 / 100000;
		y4 = y2 * 38268 / 100000;
		// y5 is the y of the inner points near the vertical axis, above the center by the cos22.5
		// share of the inner radius.
		y5 = +height / 2 - y3;

		// y3 is reused here, replacing the cos22.5 value before lowerInnerY reads it.
		y3 = +height / 2 - y4;
		double y = y2;
		double ry0 = height / 2 - y;

		outerLeftX = x_2;
		innerLeftX = x4;
		innerRightX = width - innerLeftX;
		outerRightX = width - outerLeftX;
		topInnerY = y5;
		// Despite its name, lowerInnerY lies above the center by y4 and pairs with outerLeftX and
		// outerRightX on the upper half.
		lowerInnerY = y3;
		// Mirroring about the height keeps the outline symmetric top to bottom.
		lowerOuterY = height - lowerInnerY;
		bottomInnerY = height - y5;
		// Stored but never read.
		insetY = ry0;

	}

	@Override
	public final Rect2 getTextRect() {
		return new Rect2((int) outerLeftX, (int) topInnerY, (int) outerRightX, (int)
				bottomInnerY);
	}

	@Override
	public final List<PathBuilder> getPaths() {
		List<PathBuilder> paths = new ArrayList<PathBuilder>();
		PathBuilder pathbuilder = new PathBuilder();

		// Starts at the left edge midpoint, goes over the top and around, alternating outer and
		// inner vertices, and closes at the lower-left inner point.
		pathbuilder.add(new MoveTo(0, height / 2));
		pathbuilder.add(new LineTo(outerLeftX, lowerInnerY));
		pathbuilder.add(new LineTo(leftX, topY));
		pathbuilder.add(new LineTo(innerLeftX, topInnerY));
		pathbuilder.add(new LineTo(width / 2, 0));
		pathbuilder.add(new LineTo(innerRightX, topInnerY));
		pathbuilder.add(new LineTo(rightX, topY));
		pathbuilder.add(new LineTo(outerRightX, lowerInnerY));
		pathbuilder.add(new LineTo(width, height / 2));
		pathbuilder.add(new LineTo(outerRightX, lowerOuterY));
		pathbuilder.add(new LineTo(rightX, bottomY));
		pathbuilder.add(new LineTo(innerRightX, bottomInnerY));
		pathbuilder.add(new LineTo(width / 2, height));
		pathbuilder.add(new LineTo(innerLeftX, bottomInnerY));
		pathbuilder.add(new LineTo(leftX, bottomY));
		pathbuilder.add(new LineTo(outerLeftX, lowerOuterY));
		pathbuilder.add(new ClosePath());

		paths.add(pathbuilder);
		return paths;
	}
}
