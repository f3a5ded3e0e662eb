/*
 * Builds a minus sign as one closed, centred rectangle. computeGuides clamps the single adjust
 * value and turns it into the top and bottom edges, while the left and right edges depend on width
 * alone. getTextRect and getPaths read those four fields, so computeGuides must run first and
 * again after any size change.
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
 * Single centred rectangle spanning 73490/100000 of the width; its height is adj1 as a fraction of
 * the box height.
 */
public class MathMinus extends ShapeGeometry {
	/**
	 * The default is in 1/100000 of the height and is clamped only in computeGuides.
	 */
	private double adjust1 = 23520.0;
	private double yTopInner;
	private double xRightOuter;
	private double yBottomOuter;
	private double xLeftOuter;

	public MathMinus() {
	}

	public MathMinus(double adjust1) {
		this();
		this.adjust1 = adjust1;
	}

	public MathMinus(Map adjValues) {
		this();
		Double val;
		val = (Double) adjValues.get("adj1");
		if (val != null)
			this.adjust1 = val.doubleValue();
	}

	/*
	 * @see ShapeGeometry#computeGuides()
	 */
	@Override
	public final void computeGuides() {
		// Clamped to 0..100000, so the rectangle stays inside the box vertically; 0 collapses it
		// to a line.
		double a1 = adjust1;
		if (a1 < 0.0)
			a1 = 0.0;
		else if (a1 > 100000.0)
			a1 = 100000.0;

		// Example: height 1000 and a1 = 23520 give dy1 = 117.6, so the rectangle runs from 382.4
		// to 617.6.
		double dy1 = (height * a1) / 200000.0;
		// The length is fixed at 73490/100000 of the width; width 1000 puts the ends at 132.55 and
		// 867.45.
		double dx1 = (width * 73490.0) / 200000.0;

		yTopInner = height / 2.0 + 1.0 * 0.0 - dy1;
		yBottomOuter = height / 2.0 + 1.0 * dy1 - 0.0;
		xLeftOuter = width / 2.0 + 1.0 * 0.0 - dx1;
		xRightOuter = width / 2.0 + 1.0 * dx1 - 0.0;
	}

	@Override
	public final Rect2 getTextRect() {
		// The text rect is exactly the filled rectangle, truncated to int.
		return new Rect2((int) xLeftOuter, (int) yTopInner,
				(int) xRightOuter, (int) yBottomOuter);
	}

	/*
	 * @see ShapeGeometry#getPaths()
	 */
	@Override
	public final List getPaths() {
		List paths = new ArrayList();
		PathBuilder pb = new PathBuilder();

		pb.add(new MoveTo(xLeftOuter, yTopInner));
		pb.add(new LineTo(xRightOuter, yTopInner));
		pb.add(new LineTo(xRightOuter, yBottomOuter));
		pb.add(new LineTo(xLeftOuter, yBottomOuter));
		pb.add(new ClosePath());

		paths.add(pb);

		return paths;
	}

}
