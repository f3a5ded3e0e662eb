/*
 * Builds a three-headed arrow pointing left, right and up, where the side arrows share a
 * horizontal bar near the bottom and the up arrow's shaft rises from the bar's middle.
 * computeGuides clamps the adjust values and stores every coordinate in fields. getTextRect and
 * getPaths only read those fields and see zeros until it has run. getPaths returns a single closed
 * outline.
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
 * Outline built from three adjust values in 1/100000 units; computeGuides must run after width and
 * height are set and before getTextRect or getPaths.
 */
public class LeftRightUpArrow extends ShapeGeometry {
	/**
	 * Raw adjust values, held unclamped; computeGuides clamps the local copies a1 to a3 and leaves
	 * these fields as given.
	 */
	private double adjust1 = 25000.0;
	private double adjust2 = 25000.0;
	private double adjust3 = 25000.0;
	private double adjSpan;
	private double yBottomSpan;
	private double yTop;
	private double xLeftOuter;
	private double xRightOuter;
	private double xLeftInner;
	private double xRightInner2;
	private double xRight;
	private double yRightSpan;
	private double yBottom;
	private double yInner;
	private double yBottomInner;
	private double xCenterOffset;
	private double xRightInner;

	public LeftRightUpArrow() {
	}

	public LeftRightUpArrow(double adjust1, double adjust2, double adjust3) {
		this();
		this.adjust1 = adjust1;
		this.adjust2 = adjust2;
		this.adjust3 = adjust3;
	}

	/**
	 * Keys adj1 to adj3 are optional; a missing key keeps the default 25000, and a non-Double
	 * value throws ClassCastException.
	 */
	public LeftRightUpArrow(Map adjValues) {
		this();
		Double val;
		val = (Double) adjValues.get("adj1");
		if (val != null)
			this.adjust1 = val.doubleValue();
		val = (Double) adjValues.get("adj2");
		if (val != null)
			this.adjust2 = val.doubleValue();
		val = (Double) adjValues.get("adj3");
		if (val != null)
			this.adjust3 = val.doubleValue();
	}

	/*
	 * @see ShapeGeometry#computeGuides()
	 */
	@Override
	public final void computeGuides() {
		// adj2 is clamped to 0..50000 first because it bounds adj1 (up to 2 * adj2) and adj3 (up
		// to half of what remains).
		double a2 = adjust2;
		if (a2 < 0.0)
			a2 = 0.0;
		else if (a2 > 50000.0)
			a2 = 50000.0;
		// Because adj1 may reach twice adj2, the shaft can grow as wide as an arrowhead but no
		// wider; with adj2 = 25000 the limit is 50000.
		adjSpan = 2.0 * a2 - 1.0 * 0.0;

		double a1 = adjust1;
		if (a1 < 0.0)
			a1 = 0.0;
		else if (a1 > adjSpan)
			a1 = adjSpan;

		// Example: adj2 = 25000 gives adjSpan = 50000 and yBottomSpan = 25000, so adj3 may not
		// exceed 25000.
		yBottomSpan = 1.0 * (100000.0 - adjSpan) / 2.0;

		double a3 = adjust3;
		if (a3 < 0.0)
			a3 = 0.0;
		else if (a3 > yBottomSpan)
			a3 = yBottomSpan;

		// Offsets scale by the shorter side, so the shape keeps its proportions on wide or tall
		// boxes; with min 200 and a3 = 25000, yTop = 50.
		yTop = (Math.min(width, height) * a3) / 100000.0;

		// add1 is half the width of each arrowhead, and add below is half the width of the shafts.
		double add1 = (Math.min(width, height) * a2) / 100000.0;

		xLeftOuter = width / 2.0 + 1.0 * 0.0 - add1;
		xRightOuter = width / 2.0 + 1.0 * add1 - 0.0;

		double add = (Math.min(width, height) * a1) / 200000.0;

		xLeftInner = width / 2.0 + 1.0 * 0.0 - add;
		xRightInner2 = width / 2.0 + 1.0 * add - 0.0;

		xRight = width + 1.0 * 0.0 - yTop;

		// yRightSpan lies 2 * add1 above the bottom, so the side arrowheads span from there to
		// height and are centred on yBottom.
		yRightSpan = height + 1.0 * 0.0 - (Math.min(width, height) * a2)
				/ 50000.0;

		yBottom = height + 1.0 * 0.0 - add1;
		yInner = yBottom + 1.0 * 0.0 - add;
		yBottomInner = yBottom + 1.0 * add - 0.0;
		// Divides by add1, which is zero when adj2 is 0 or a side is 0; that yields NaN or
		// infinity, and the int casts in getTextRect turn these into 0 or Integer.MAX_VALUE.
		xCenterOffset = (add * yTop) / add1;
		// With a 200 by 200 box and the defaults, add1 = 50 and add = 25, giving yBottom 150,
		// yInner 125, yBottomInner 175, xCenterOffset 25 and xRightInner 175.
		xRightInner = width + 1.0 * 0.0 - xCenterOffset;
	}

	/**
	 * The text area is the horizontal bar inset at both ends; in the 200 by 200 example it is 25,
	 * 125, 175, 175, with the int casts truncating toward zero.
	 */
	@Override
	public final Rect2 getTextRect() {
		return new Rect2((int) xCenterOffset, (int) yInner,
				(int) xRightInner, (int) yBottomInner);
	}

	/*
	 * @see ShapeGeometry#getPaths()
	 */
	@Override
	public final List getPaths() {
		List paths = new ArrayList();
		PathBuilder pb = new PathBuilder();

		// Twelve-segment closed outline traced from the left edge; yTop is reused as an x offset
		// because both come from the shorter side.
		pb.add(new MoveTo(0.0, yBottom));
		pb.add(new LineTo(yTop, yRightSpan));
		pb.add(new LineTo(yTop, yInner));
		// Follows the bar's upper edge to the left side of the up shaft, then climbs to the base
		// of the up arrowhead at yTop.
		pb.add(new LineTo(xLeftInner, yInner));
		pb.add(new LineTo(xLeftInner, yTop));
		pb.add(new LineTo(xLeftOuter, yTop));
		// (width / 2, 0) is the up tip; the trace then mirrors the left half down to the right
		// point at (width, yBottom).
		pb.add(new LineTo(width / 2.0, 0.0));
		pb.add(new LineTo(xRightOuter, yTop));
		pb.add(new LineTo(xRightInner2, yTop));
		pb.add(new LineTo(xRightInner2, yInner));
		pb.add(new LineTo(xRight, yInner));
		pb.add(new LineTo(xRight, yRightSpan));
		pb.add(new LineTo(width, yBottom));
		pb.add(new LineTo(xRight, height));
		pb.add(new LineTo(xRight, yBottomInner));
		// The bottom edge runs along yBottomInner from the right arrowhead back to the left one,
		// and ClosePath returns to the left point.
		pb.add(new LineTo(yTop, yBottomInner));
		pb.add(new LineTo(yTop, height));
		pb.add(new ClosePath());

		paths.add(pb);

		return paths;
	}
}
