/*
 * Outlines an arrow whose body curves across the top of the box and whose head points down to the
 * bottom edge, drawn as three paths: a filled body, a darkened shading region and an outline drawn
 * only as a stroke. adj1 sets the body thickness, adj2 the head width and adj3 the head length.
 * computeGuides clamps adj2, then adj1, then adj3, because adj3's limit is derived from the first
 * two, and caches the results in fields for getPaths.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * CurvedDownArrow preset built from guides in 60000ths of a degree: 5400000 is 90 degrees, 10800000 is 180 and
 * 16200000 is 270.
 */
public class CurvedDownArrow extends ShapeGeometry {
	private double adj1 = 25000.0;
	private double adj2 = 50000.0;
	private double adj3 = 25000.0;
	private double maxAdj;
	private double x1;
	private double x2;
	private double x3;
	private double x4;
	private double x6;
	private double centerX;
	private double radius;
	private double swingAngle;
	private double startAngle;
	private double negStartAngle;
	private double minAdj;
	private double bottomY;
	private double y1;
	private double halfRadius;
	private double arcMidX;
	private double endAngle1;
	private double endAngle2;
	private double endAngle3;

	public CurvedDownArrow() {
	}

	public CurvedDownArrow(double adj1, double adj2, double adj3) {
		this();
		this.adj1 = adj1;
		this.adj2 = adj2;
		this.adj3 = adj3;
	}

	/**
	 * Reads "adj1" to "adj3" only; missing keys keep the defaults and a non-Double value throws
	 * ClassCastException.
	 */
	public CurvedDownArrow(Map avLst) {
		this();

		final Double adj1Ref = (Double) avLst.get("adj1");
		if (adj1Ref != null) {
			this.adj1 = adj1Ref;
		}

		final Double adj2Ref = (Double) avLst.get("adj2");
		if (adj2Ref != null) {
			this.adj2 = adj2Ref;
		}

		final Double adj3Ref = (Double) avLst.get("adj3");
		if (adj3Ref != null) {
			this.adj3 = adj3Ref;
		}
	}

	@Override
	public final void computeGuides() {
		// maxAdj scales with the width-to-height ratio; a square shape gives maxAdj = 50000.
		maxAdj = 50000.0 * width / Math.min(width, height);
		// Clamping works on locals that shadow the fields, so the stored adjustments keep their
		// given values and computeGuides can be rerun after a resize.
		double adj2 = this.adj2;
		if (adj2 < 0) {
			adj2 = 0;
		} else if (adj2 > maxAdj) {
			adj2 = maxAdj;
		}
		double adj1 = this.adj1;
		if (adj1 < 0) {
			adj1 = 0;
		} else if (adj1 > 100000) {
			adj1 = 100000;
		}

		// a1 and a2 are the pinned adjustments turned into lengths; with min(width, height) 100
		// and adj1 25000, a1 = 25.
		final double a1 = adj1 * Math.min(width, height) / 100000;
		final double a2 = adj2 * Math.min(width, height) / 100000;
		// Shrinking the center by a quarter of (a1 + a2) keeps the outer arc plus a2 within the
		// width.
		centerX = 0 + width / 2 - (a1 + a2) / 4;
		final double diameter = 2 * (centerX - 0) / 1;
		// The square root requires diameter >= a1; otherwise ihc is NaN and every later guide
		// becomes NaN.
		final double ihc = Math.sqrt((diameter * diameter) / 1 + 0 - ((a1 * a1) / 1));
		final double iht = height * ihc / diameter;
		minAdj = 100000 * iht / Math.min(width, height);
		// adj3 is pinned to [0, minAdj] so the square root below stays defined
		double adj3 = this.adj3;
		if (adj3 < 0) {
			adj3 = 0;
		} else if (adj3 > minAdj) {
			adj3 = minAdj;
		}
		final double a3 = adj3 * Math.min(width, height) / 100000;

		// For a 100 by 100 shape with default adjustments: a1 = 25, a2 = 50, centerX = 31.25, iht
		// ≈ 91.65 and minAdj ≈ 91650, so adj3 stays 25000 and x1 = 56.25.
		x1 = centerX + a1 - 0;
		// Requires a3 <= height, otherwise iwd2 is NaN.
		final double iwd2 = Math.sqrt((height * height) / 1 + 0 - ((a3 * a3) / 1));
		final double wd2 = (centerX * iwd2) / height;

		x2 = centerX + wd2 - 0;
		// Continuing the example, wd2 ≈ 30.26, x2 ≈ 61.51 and radius ≈ 86.51; radius is used as an
		// x coordinate here, not a length.
		radius = x1 + wd2 - 0;
		final double dh = (a2 + 0 - a1) * 1 / 2;
		x3 = x2 + 0 - dh;
		// x4 - x3 works out to a2, so the head is exactly a2 wide at y1; in the example x3 ≈ 49.01
		// and x4 ≈ 99.01.
		x4 = radius + dh - 0;
		x6 = width + 0 - a2 * 1 / 2;
		// The tip sits at (x6, height) and the head's base at y1, so the head is a3 tall; in the
		// example both x6 and y1 are 75.
		y1 = height + 0 - a3;
		// atan2 returns radians, converted to degrees and then to 60000ths of a degree to match
		// the ArcTo angle units.
		swingAngle = Math.toDegrees(Math.atan2(wd2, a3)) * 60000;
		// In the example swingAngle ≈ 50.44 degrees, about 3026400 in these units, so startAngle ≈
		// 19226400.
		startAngle = 16200000 + swingAngle;
		negStartAngle = 0 - swingAngle;
		// bottomY and arcMidX mark the shared start of the shading and the outline; in the example
		// bottomY ≈ 8.35 and arcMidX = 43.75.
		bottomY = height + 0 - iht;
		arcMidX = (centerX + x1) / 2;
		halfRadius = a1 * 1 / 2;
		final double endAngle = Math.toDegrees(Math.atan2(halfRadius, iht)) * 60000;
		endAngle1 = 16200000 - endAngle;
		endAngle2 = endAngle + 0 - 5400000;
		endAngle3 = endAngle + 5400000 - 0;
	}

	@Override
	public final Rect2 getTextRect() {
		return new Rect2(0, 0, (int) width, (int) height);
	}

	@Override
	public final List getPaths() {
		List paths = new ArrayList();

		// body
		PathBuilder path = new PathBuilder();
		path.setExtrusionOk(false);
		path.setStroke(false);
		// The body runs from the tip to the head's left corner, then to the body's inner edge,
		// around both arcs to the head's right corner, and ClosePath returns it to the tip.
		path.add(new MoveTo(x6, height));
		path.add(new LineTo(x3, y1));
		path.add(new LineTo(x2, y1));
		// The body is filled only; the outline path retraces the same edges afterwards so the
		// stroke is drawn once.
		path.add(new ArcTo(centerX, height,startAngle, negStartAngle));
		path.add(new LineTo(x1, 0));
		path.add(new ArcTo(centerX, height,16200000, swingAngle));
		path.add(new LineTo(x4, y1));
		path.add(new ClosePath());

		paths.add(path);

		// darkened part
		path = new PathBuilder();
		path.setExtrusionOk(false);
		path.setFillMode(FillMode.DarkenLess);
		path.setStroke(false);
		path.add(new MoveTo(arcMidX, bottomY));
		// The darkened region and the outline start from the same point with the same first arc so
		// their edges coincide.
		path.add(new ArcTo(centerX, height,endAngle1, endAngle2));
		path.add(new LineTo(0, height));
		path.add(new ArcTo(centerX, height, 10800000, endAngle3));
		path.add(new ClosePath());
		paths.add(path);

		// outline
		path = new PathBuilder();
		path.setExtrusionOk(false);
		path.setFillMode(FillMode.None);
		path.add(new MoveTo(arcMidX, bottomY));
		path.add(new ArcTo(centerX, height,endAngle1, endAngle2));
		path.add(new LineTo(0, height));
		path.add(new ArcTo(centerX, height, 10800000, 5400000));
		path.add(new LineTo(x1, 0));
		path.add(new ArcTo(centerX, height,16200000, swingAngle));
		path.add(new LineTo(x4, y1));
		path.add(new LineTo(x6, height));
		path.add(new LineTo(x3, y1));
		path.add(new LineTo(x2, y1));
		path.add(new ArcTo(centerX, height,startAngle, negStartAngle));
		paths.add(path);

		return paths;
	}
}
