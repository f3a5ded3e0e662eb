/*
 * Builds an arrow with two tips, one on the left edge and one on the top edge, joined by an
 * L-shaped shaft. computeGuides clamps the three adjust values in a fixed order: adj2 first, then
 * adj1 against 2 * adj2, then adj3 against 100000 minus that. It then derives edge coordinates
 * from width, height and the shorter side and stores them in fields. getTextRect and getPaths only
 * read those fields, so computeGuides must run after any change of size or adjust value and before
 * either of them.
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
 * Outline driven by three adjust values in 1/100000 units; guides must be computed before text
 * rect or paths are read.
 */
public class LeftUpArrow extends ShapeGeometry {
	/**
	 * Adjust values are in 1/100000 of the shorter side; values set here are kept as given and are
	 * clamped only inside computeGuides.
	 */
	private double adjust1 = 25000.0;
	private double adjust2 = 25000.0;
	private double adjust3 = 25000.0;
	private double adjSpan;
	private double armSpan;
	private double armWidth;
	private double yRightInner;
	private double xRightInner;
	private double xLeftOuter;
	private double yBottomOuter;
	private double xCenterOffset;
	private double xLeftInner;
	private double xRightArm;
	private double yTopInner;
	private double yBottomInner;
	private double yMidArm;
	private double yMidArm2;

	public LeftUpArrow() {
	}

	public LeftUpArrow(double adjust1, double adjust2, double adjust3) {
		this();
		this.adjust1 = adjust1;
		this.adjust2 = adjust2;
		this.adjust3 = adjust3;
	}

	/**
	 * Absent keys keep the defaults; a value that is not a Double makes the cast throw
	 * ClassCastException.
	 */
	public LeftUpArrow(Map adjValues) {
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
		// adj2 is limited to 0..50000 first since adj1 may reach 2 * adj2 and adj3 may reach
		// 100000 minus that.
		double a2 = adjust2;
		if (a2 < 0.0)
			a2 = 0.0;
		else if (a2 > 50000.0)
			a2 = 50000.0;
		adjSpan = 2.0 * a2 - 1.0 * 0.0;

		double a1 = adjust1;
		if (a1 < 0.0)
			a1 = 0.0;
		else if (a1 > adjSpan)
			a1 = adjSpan;

		// Example: adj2 = 25000 gives adjSpan = 50000 and armSpan = 50000, so adj3 is capped at
		// 50000.
		armSpan = 100000.0 - adjSpan;

		double a3 = adjust3;
		if (a3 < 0.0)
			a3 = 0.0;
		else if (a3 > armSpan)
			a3 = armSpan;

		// armWidth is how far the heads' bases sit from the left and top edges; with a min side of
		// 200 and a3 = 25000 it is 50.
		armWidth = (Math.min(width, height) * a3) / 100000.0;

		// dyInner is twice dyOuter; with min side 200 and a2 = 25000, dyInner = 100 and dyOuter =
		// 50.
		double dyInner = (Math.min(width, height) * a2) / 50000.0;

		// Each head spans dyInner across, running from these values to the far edge and centred on
		// yRightInner or xRightInner; with height 200 and dyInner 100, the left head runs from 100
		// to 200 around 150.
		xLeftOuter = width + 1.0 * 0.0 - dyInner;
		yBottomOuter = height + 1.0 * 0.0 - dyInner;

		double dyOuter = (Math.min(width, height) * a2) / 100000.0;

		xRightInner = width + 1.0 * 0.0 - dyOuter;
		yRightInner = height + 1.0 * 0.0 - dyOuter;

		// add is half the shaft thickness; a min side of 200 and a1 = 25000 give 25, so the shaft
		// is 50 thick, centred on xRightInner and yRightInner.
		double add = (Math.min(width, height) * a1) / 200000.0;

		xLeftInner = xRightInner + 1.0 * 0.0 - add;
		xRightArm = xRightInner + 1.0 * add - 0.0;

		yTopInner = yRightInner + 1.0 * 0.0 - add;
		yBottomInner = yRightInner + 1.0 * add - 0.0;
		// A zero dyOuter, from adj2 = 0 or a zero side, makes this NaN or infinite, so the int
		// cast in getTextRect is not meaningful.
		xCenterOffset = (add * armWidth) / dyOuter;
		yMidArm = (xRightArm + armWidth) / 2.0;
		yMidArm2 = (armWidth + yBottomInner) / 2.0;
	}

	/**
	 * The text rect spans from xCenterOffset to xRightInner across, and the horizontal shaft band
	 * yTopInner..yBottomInner down.
	 */
	@Override
	public final Rect2 getTextRect() {
		return new Rect2((int) xCenterOffset, (int) yTopInner,
				(int) xRightInner, (int) yBottomInner);
	}

	/*
	 * @see ShapeGeometry#getPaths()
	 */
	@Override
	public final List getPaths() {
		List paths = new ArrayList();
		PathBuilder pb = new PathBuilder();

		// One closed outline of eleven segments; the order of points sets the winding and must
		// stay as is.
		pb.add(new MoveTo(0.0, yRightInner));
		pb.add(new LineTo(armWidth, yBottomOuter));
		pb.add(new LineTo(armWidth, yTopInner));
		pb.add(new LineTo(xLeftInner, yTopInner));
		pb.add(new LineTo(xLeftInner, armWidth));
		pb.add(new LineTo(xLeftOuter, armWidth));
		// The up tip at (xRightInner, 0) mirrors the left tip at (0, yRightInner) across the box
		// diagonal.
		pb.add(new LineTo(xRightInner, 0.0));
		pb.add(new LineTo(width, armWidth));
		pb.add(new LineTo(xRightArm, armWidth));
		pb.add(new LineTo(xRightArm, yBottomInner));
		pb.add(new LineTo(armWidth, yBottomInner));
		pb.add(new LineTo(armWidth, height));
		pb.add(new ClosePath());

		paths.add(pb);

		return paths;
	}
}
