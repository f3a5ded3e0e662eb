/*
 * Outlines a curved arrow whose head points toward x = 0. The tip is at (0, rightBottomY) and the
 * head's base lies on the vertical line x = innerX. computeGuides clamps adjustment2, then
 * adjustment1 against it, then adjustment3 against a limit derived from both, and stores lengths,
 * coordinates and angles in fields. getPaths turns these into a filled body, a darkened shading
 * region and an outline drawn only as a stroke.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

/**
 * Builds a tab shape from three adjustments given in 1/100000ths of the smaller side;
 * computeGuides must run before getPaths, which only reads the cached fields.
 */
public class CurvedLeftArrow extends ShapeGeometry {

	private double adjustment1 = 25000;
	private double adjustment2 = 50000;
	private double adjustment3 = 25000;
	
	/**
	 * On the line x = innerX, bottomY is the head's upper corner, topY is where the inner arc
	 * starts and lowerY is the head's lower corner.
	 */
	private double topY;
	private double lowerY;
	private double bottomY;
	private double rightBottomY;
	/**
	 * innerX equals adj3Length, the head's length measured from the tip at x = 0.
	 */
	private double innerX;
	private double centerX;
	private double outerX;
	private double midX;

	private double startAngle;
	private double sweepAngle;
	private double negStartAngle;
	private double endAngle;

	private double maxAdj2;
	private double clampedAdj2;
	private double maxAdj3;
	private double halfCornerWidth;

	public CurvedLeftArrow() {
	}

	public CurvedLeftArrow(double adj1, double adj2, double adj3) {
		this();
		this.adjustment1 = adj1;
		this.adjustment2 = adj2;
		this.adjustment3 = adj3;
	}

	/**
	 * Only keys "adj1", "adj2" and "adj3" are read; missing keys keep the defaults, and a value
	 * that is not a Double throws ClassCastException.
	 */
	public CurvedLeftArrow(Map adjustments) {
		this();
		Double adj = (Double) adjustments.get("adj1");
		if (adj != null) {
			this.adjustment1 = adj;
		}
		adj = (Double) adjustments.get("adj2");
		if (adj != null) {
			this.adjustment2 = adj;
		}
		adj = (Double) adjustments.get("adj3");
		if (adj != null) {
			this.adjustment3 = adj;
		}
	}

	@Override
	public final void computeGuides() {
		// Compute the maximum adjustment2 value to honor the height constraint
		this.maxAdj2 = 50000 * this.height / Math.min(this.width, this.height);
		// Clamp to the maximum if necessary.
		this.clampedAdj2 = this.adjustment2;
		// adj2 is clamped to the range 0 to maxAdj2; with height 100 and width 200, maxAdj2 =
		// 50000 * 100 / 100 = 50000.
		if (this.clampedAdj2 < 0) {
			this.clampedAdj2 = 0;
		} else if (this.clampedAdj2 > this.maxAdj2) {
			this.clampedAdj2 = this.maxAdj2;
		}
		// Clamp adjustment1 to the clamped adjustment2 value, starting from
		// the original adjustment1 value each time.
		double clampedAdj1 = this.adjustment1;
		// adj1 can never exceed the clamped adj2, so its upper bound depends on clamping adj2
		// first.
		if (clampedAdj1 < 0) {
			clampedAdj1 = 0;
		} else if (clampedAdj1 > this.clampedAdj2) {
			clampedAdj1 = this.clampedAdj2;
		}
		// For width 100 and height 200 with default adjustments, maxAdj2 = 100000 so adjustment2
		// stays 50000, giving adj1Length = 25 and adj2Length = 50.
		final double adj1Length = Math.min(this.width, this.height) * clampedAdj1 / 100000.0;
		final double adj2Length = Math.min(this.width, this.height) * this.clampedAdj2 / 100000.0;

		// Compute the arc radius
		this.centerX = 0 + (this.height / 2) - ((adj1Length + adj2Length) / 2) / 2;
		// Twice the radius
		final double fd = ((this.centerX * 2) / 1);
		// Goes NaN if adj1Length is larger than fd, and then maxAdj3 and every value derived from
		// it are NaN too.
		double arcExtent = Math.sqrt(((0 + fd * fd / 1) - adj1Length * adj1Length / 1));
		// Scale to the x-radius
		arcExtent = arcExtent * this.width / fd;
		// Compute the maximum value to honor the vertical constraint
		this.maxAdj3 = arcExtent * 100000 / Math.min(this.width, this.height);
		// adj3 is clamped to the range 0 to maxAdj3, so adj3Length never exceeds arcExtent.
		double clampedAdj3 = this.adjustment3;
		if (clampedAdj3 < 0) {
			clampedAdj3 = 0;
		} else if (clampedAdj3 > this.maxAdj3) {
			clampedAdj3 = this.maxAdj3;
		}
		// Continuing the example, centerX = 81.25, arcExtent ≈ 98.81 and maxAdj3 ≈ 98810, so
		// adjustment3 stays 25000 and adj3Length = 25.
		final double adj3Length = Math.min(this.width, this.height) * clampedAdj3 / 100000;
		this.outerX = 0 + this.centerX + adj1Length - 0;
		// Goes NaN when adj3Length exceeds width, which the maxAdj3 clamp is meant to prevent.
		double arcOffset = Math.sqrt((0 + this.width * this.width / 1) - adj3Length * adj3Length / 1);
		arcOffset = arcOffset * this.centerX / this.width;
		// In the example arcOffset ≈ 78.67, so topY ≈ 159.92 and lowerArcY ≈ 184.92; the two
		// always differ by exactly adj1Length.
		this.topY = 0 + this.centerX + arcOffset - 0;
		double lowerArcY = 0 + this.outerX + arcOffset - 0;
		final double halfDelta = ((0 + adj2Length - adj1Length) * 1 / 2);
		this.bottomY = 0 + this.topY - 0 - halfDelta;
		// lowerY - bottomY equals adj2Length, so the head's base is adj2Length tall; in the
		// example bottomY ≈ 147.42 and lowerY ≈ 197.42.
		this.lowerY = 0 + lowerArcY + halfDelta - 0;
		
		// The tip sits half the head height above the bottom edge; in the example rightBottomY =
		// 175.
		this.rightBottomY = 0 + this.height -  adj2Length * 1 / 2;
		this.innerX = adj3Length + 0 - 0;

		// Angles are kept in 60000ths of a degree, so 90 degrees is 5400000.
		this.startAngle = Math.toDegrees(Math.atan2(arcOffset, adj3Length));
		// In the example atan2(78.67, 25) ≈ 72.37 degrees, so startAngle ≈ 4342000 after scaling.
		this.startAngle *= 60000;
		this.midX = (0 + this.centerX + this.outerX) / 2;
		
		this.halfCornerWidth = adj1Length * 1 / 2;
		// In the example atan2(12.5, 98.81) ≈ 7.21 degrees, so ad ≈ 432600 after scaling.
		double ad = Math.toDegrees(Math.atan2(this.halfCornerWidth,arcExtent));
		ad *= 60000;
		
		// sweepAngle and endAngle both rest on the same two angles; if either changes, the first
		// and third paths must be updated together.
		this.sweepAngle = 0 + ad - this.startAngle ;
		this.endAngle = 0 + this.startAngle + ad - 0;
		
		// With the example values, sweepAngle ≈ -3909400, endAngle ≈ 4774600 and negStartAngle ≈
		// -432600.
		this.negStartAngle = 0 - ad;
		
	}

	@Override
	public final Rect2 getTextRect() {
		// Casting truncates toward zero, so a width of 10.9 gives 10.
		return new Rect2(0, 0, (int) this.width, (int) this.height);
	}

	@Override
	public final List<PathBuilder> getPaths() {
		List<PathBuilder> paths = new ArrayList<PathBuilder>();

		// The paths are a fill-only outline, a darkened shading layer and a stroke-only outline,
		// in that order.
		PathBuilder path = new PathBuilder();
		path.setExtrusionOk(false);
		path.setStroke(false);
		// The body goes from the tip to the head's upper corner, up x = innerX to topY, through
		// two arcs, then to the head's lower corner, and closes back at the tip.
		path.add(new MoveTo(0, this.rightBottomY));
		path.add(new LineTo(this.innerX, this.bottomY));
		path.add(new LineTo(this.innerX, this.topY));
		path.add(new ArcTo(this.width, this.centerX, this.startAngle, this.sweepAngle));
		path.add(new ArcTo(this.width, this.centerX, this.negStartAngle, this.endAngle));
		path.add(new LineTo(this.innerX, this.lowerY));
		path.add(new ClosePath());
		paths.add(path);

		path = new PathBuilder();
		path.setExtrusionOk(false);
		path.setFillMode(FillMode.DarkenLess);
		path.setStroke(false);
		
		// The shading and the outline share this start point and their first two segments, so the
		// shaded area lines up with the stroke.
		path.add(new MoveTo(this.width, this.outerX));
		// An ArcTo of -5400000 sweeps 90 degrees in the negative direction.
		path.add(new ArcTo(this.width, this.centerX, 0, -5400000));
		path.add(new LineTo(0, 0));
		path.add(new ArcTo(this.width, this.centerX, 16200000, 5400000));
		path.add(new ClosePath());
		paths.add(path);

		path = new PathBuilder();
		path.setExtrusionOk(false);
		path.setFillMode(FillMode.None);
		
		path.add(new MoveTo(this.width, this.outerX));
		path.add(new ArcTo(this.width, this.centerX, 0, -5400000));
		path.add(new LineTo(0, 0));
		path.add(new ArcTo(this.width, this.centerX, 16200000, 5400000));
		// After the shading edges, the outline returns to (width, outerX), traces the body and
		// ends on the same arc the body path starts with, without a ClosePath.
		path.add(new LineTo(this.width, this.outerX));
		path.add(new ArcTo(this.width, this.centerX, 0, this.startAngle));
		path.add(new LineTo(this.innerX, this.lowerY));
		path.add(new LineTo(0, this.rightBottomY));
		path.add(new LineTo(this.innerX, this.bottomY));
		path.add(new LineTo(this.innerX, this.topY));
		path.add(new ArcTo(this.width, this.centerX, this.startAngle, this.sweepAngle));
		paths.add(path);
		
		return paths;
	}
}
