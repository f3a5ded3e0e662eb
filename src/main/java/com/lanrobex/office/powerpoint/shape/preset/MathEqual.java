/*
 * Builds an equals sign as two separately closed bands in one path builder. computeGuides clamps
 * adj1, each band's thickness, and then clamps adj2, the gap, against what the two bands leave. It
 * places both bands symmetrically about height / 2, with a length fixed by the width. getTextRect
 * and getPaths read the resulting fields, so computeGuides must run first and again after any size
 * change.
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
 * Two horizontal bands, above and below a gap, spanning 73490/100000 of the width.
 */
public class MathEqual extends ShapeGeometry {
	/**
	 * Defaults are in 1/100000 of the height; they are clamped only in computeGuides, never when
	 * assigned.
	 */
	private double adjust1 = 23520.0;
	private double adjust2 = 11760.0;
	private double heightLimit;
	private double yTopInner;
	private double yTopOuter;
	private double xRightOuter;
	private double yBottomInner;
	private double xLeftOuter;
	private double yBottomOuter;
	private double yMidTop;
	private double yMidBottom;

	public MathEqual() {
	}

	public MathEqual(double adjust1, double adjust2) {
		this();
		this.adjust1 = adjust1;
		this.adjust2 = adjust2;
	}

	public MathEqual(Map adjValues) {
		this();
		Double val;
		val = (Double) adjValues.get("adj1");
		if (val != null)
			this.adjust1 = val.doubleValue();
		val = (Double) adjValues.get("adj2");
		if (val != null)
			this.adjust2 = val.doubleValue();
	}

	/*
	 * @see ShapeGeometry#computeGuides()
	 */
	@Override
	public final void computeGuides() {
		// adj1 is band thickness, capped at 36745 so that 2 * adj1 stays below 100000 and leaves
		// room for the gap.
		double a1 = adjust1;
		if (a1 < 0.0)
			a1 = 0.0;
		else if (a1 > 36745.0)
			a1 = 36745.0;

		// The gap adj2 may use what two bands leave; a1 = 23520 gives heightLimit 52960.
		heightLimit = 1.0 * (100000.0 - 2.0 * a1) / 1.0;

		double a2 = adjust2;
		if (a2 < 0.0)
			a2 = 0.0;
		else if (a2 > heightLimit)
			a2 = heightLimit;

		// dy2 is half the gap, so the gap stays centred on height / 2 whatever its size.
		double dy1 = (height * a1) / 100000.0;
		double dy2 = (height * a2) / 200000.0;
		// dx1 is half the fixed band length; width 1000 gives 367.45, so the bands run from 132.55
		// to 867.45.
		double dx1 = (width * 73490.0) / 200000.0;

		// Example: height 1000, a2 = 11760 and a1 = 23520 give a gap of 441.2..558.8 with bands
		// 235.2 tall.
		yTopInner = height / 2.0 + 1.0 * 0.0 - dy2;
		yBottomInner = height / 2.0 + 1.0 * dy2 - 0.0;
		yTopOuter = yTopInner + 1.0 * 0.0 - dy1;
		yBottomOuter = yBottomInner + 1.0 * dy1 - 0.0;
		xLeftOuter = width / 2.0 + 1.0 * 0.0 - dx1;
		xRightOuter = width / 2.0 + 1.0 * dx1 - 0.0;

		yMidTop = (yTopOuter + yTopInner) / 2.0;
		yMidBottom = (yBottomInner + yBottomOuter) / 2.0;
	}

	@Override
	public final Rect2 getTextRect() {
		// The text rect covers both bands and the gap between them.
		return new Rect2((int) xLeftOuter, (int) yTopOuter,
				(int) xRightOuter, (int) yBottomOuter);
	}

	/*
	 * @see ShapeGeometry#getPaths()
	 */
	@Override
	public final List getPaths() {
		List paths = new ArrayList();
		PathBuilder pb = new PathBuilder();

		// Each band is its own closed subpath, so the gap is left unfilled.
		pb.add(new MoveTo(xLeftOuter, yTopOuter));
		pb.add(new LineTo(xRightOuter, yTopOuter));
		pb.add(new LineTo(xRightOuter, yTopInner));
		pb.add(new LineTo(xLeftOuter, yTopInner));
		pb.add(new ClosePath());

		// The second band runs downward from the gap's lower edge by the same thickness dy1.
		pb.add(new MoveTo(xLeftOuter, yBottomInner));
		pb.add(new LineTo(xRightOuter, yBottomInner));
		pb.add(new LineTo(xRightOuter, yBottomOuter));
		pb.add(new LineTo(xLeftOuter, yBottomOuter));
		pb.add(new ClosePath());

		paths.add(pb);

		return paths;
	}

}
