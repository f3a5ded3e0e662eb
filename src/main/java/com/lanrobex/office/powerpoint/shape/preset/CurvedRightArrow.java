/*
 * Outlines a curved arrow whose head points toward x = width. The tip is at (width, halfWidth) and
 * the head's base lies on the vertical line x = leftX. computeGuides clamps adjustment2, then
 * adjustment1 against it, then adjustment3 against a limit derived from both. It caches lengths,
 * coordinates and angles in 60000ths of a degree, from which getPaths builds a filled body, a
 * darkened shading region and an outline drawn only as a stroke.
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
 * Variant of CurvedLeftArrow with the same guide math; the tab points toward x = width, and leftX is
 * measured back from that edge.
 */
public class CurvedRightArrow extends ShapeGeometry {

	private double adjustment1 = 25000;
	private double adjustment2 = 50000;
	private double adjustment3 = 25000;
	
	private double bottomY;
	private double topY;
	
	private double maxAdj2;
	private double clampedAdj2;
	private double maxAdj3;
	
	/**
	 * lowerY and rightY are y values of the head's upper and lower corners on x = leftX, and
	 * lowerX is the y where the body's second edge leaves that line.
	 */
	private double lowerY;
	private double rightY;
	/**
	 * halfWidth is a y value: the tip's height, half the head height above the bottom edge, 175
	 * for a shape 200 high with default adjustments.
	 */
	private double halfWidth;
	private double leftX;
	private double lowerX;
	private double negAngle;
	private double midX;
	private double angle1;
	private double sweepEnd;
	/**
	 * adjustedWidth is the clamped adjustment1 as a length; it also serves as the y where the
	 * shading path starts at x = width.
	 */
	private double adjustedWidth;
	private double centerX;
	private double angle2;
	private double angle3;
	private double angle4;
	
	public CurvedRightArrow() {
	}

	public CurvedRightArrow(double adj1, double adj2, double adj3) {
		this();
		this.adjustment1 = adj1;
		this.adjustment2 = adj2;
		this.adjustment3 = adj3;
	}

	/**
	 * Reads "adj1" through "adj3" only; a missing key keeps its default, and a non-Double value
	 * throws ClassCastException.
	 */
	public CurvedRightArrow(Map adjustments) {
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
		// maxAdj2 equals 50000 when height is the smaller side, and is larger when width is the
		// smaller side.
		if (this.clampedAdj2 < 0) {
			this.clampedAdj2 = 0;
		} else if (this.clampedAdj2 > this.maxAdj2) {
			this.clampedAdj2 = this.maxAdj2;
		}
		// Clamp adjustment1 to the clamped adjustment2 value, starting from
		// the original adjustment1 value each time.
		double clampedAdj1 = this.adjustment1;
		// adj1 is bounded by the already-clamped adj2, so these two clamping blocks must stay in
		// this order.
		if (clampedAdj1 < 0) {
			clampedAdj1 = 0;
		} else if (clampedAdj1 > this.clampedAdj2) {
			clampedAdj1 = this.clampedAdj2;
		}
		// For width 100 and height 200 with default adjustments, maxAdj2 = 100000 so adjustment2
		// stays 50000, giving adjustedWidth = 25 and adj2Length = 50.
		this.adjustedWidth = Math.min(this.width, this.height) * clampedAdj1 / 100000.0;
		final double adj2Length = Math.min(this.width, this.height) * this.clampedAdj2 / 100000.0;

		// Compute the arc radius
		this.centerX = 0 + (this.height / 2) - ((this.adjustedWidth + adj2Length) / 2) / 2;
		// Twice the radius
		final double fd = ((this.centerX * 2) / 1);
		// Goes NaN if adjustedWidth is larger than twice centerX.
		double arcExtent = Math.sqrt(((0 + fd * fd / 1) - this.adjustedWidth * this.adjustedWidth / 1));
		// Scale to the x-radius
		arcExtent = arcExtent * this.width / fd;
		// Compute the maximum value to honor the vertical constraint
		this.maxAdj3 = arcExtent * 100000 / Math.min(this.width, this.height);
		// Keeping adj3 at or below maxAdj3 keeps the square root a few lines below non-negative.
		double clampedAdj3 = this.adjustment3;
		if (clampedAdj3 < 0) {
			clampedAdj3 = 0;
		} else if (clampedAdj3 > this.maxAdj3) {
			clampedAdj3 = this.maxAdj3;
		}
		// Continuing the example, centerX = 81.25, arcExtent ≈ 98.81 and maxAdj3 ≈ 98810, so
		// adjustment3 stays 25000 and adj3Length = 25.
		final double adj3Length = Math.min(this.width, this.height) * clampedAdj3 / 100000;
		final double outerRadius = 0 + this.centerX + this.adjustedWidth - 0;
		double arcOffset = Math.sqrt((0 + this.width * this.width / 1) - adj3Length * adj3Length / 1);
		arcOffset = arcOffset * this.centerX / this.width;
		this.midX = 0 + this.centerX + arcOffset - 0;
		// In the example arcOffset ≈ 78.67, midX ≈ 159.92 and lowerX ≈ 184.92, which always differ
		// by adjustedWidth.
		this.lowerX = 0 + outerRadius + arcOffset - 0;
		
		final double halfDelta = ((0 + adj2Length - this.adjustedWidth) * 1 / 2);
		this.lowerY = 0 + this.midX - 0 - halfDelta;
		// rightY - lowerY equals adj2Length, so the head's base is adj2Length tall; in the example
		// lowerY ≈ 147.42 and rightY ≈ 197.42.
		this.rightY = 0 + this.lowerX + halfDelta - 0;
		
		this.halfWidth = 0 + this.height -  adj2Length * 1 / 2;
		// The tab point is set adj3Length in from the right edge; for example, width 200 with
		// adj3Length 25 gives 175.
		this.leftX = 0 + this.width - adj3Length;
		double ad = Math.toDegrees(Math.atan2(arcOffset, adj3Length));
		// Scaled by 60000 to 60000ths of a degree; an angle of 45 degrees gives 2700000.
		this.angle1 = ad * 60000;

		this.negAngle = 0 - this.angle1;
		// 10800000 is 180 degrees, so sweepEnd is the supplement of angle1.
		this.sweepEnd = 10800000 - this.angle1;
		
		this.topY = (0 + this.centerX + outerRadius) / 2;
		this.bottomY = 0 + this.adjustedWidth * 1 / 2;
		
		// bottomY here is half of adjustedWidth, 12.5 in the example, giving ad ≈ 7.21 degrees,
		// about 432600.
		ad = Math.toDegrees(Math.atan2(this.bottomY,arcExtent));
		ad *= 60000;
		
		// angle2 is ad minus 90 degrees, and angle4 is ad plus 90 degrees.
		this.angle2 = 0 + ad -5400000 ;
		this.angle3 = 10800000 -ad;
		// In the example angle2 ≈ -4967400, angle3 ≈ 10367400 and angle4 ≈ 5832600.
		this.angle4 = 0 + 5400000 + ad - 0;
	}

	@Override
	public final Rect2 getTextRect() {
		return new Rect2(0, 0, (int) this.width, (int) this.height);
	}

	@Override
	public final List<PathBuilder> getPaths() {
		List<PathBuilder> paths = new ArrayList<PathBuilder>();

		// The first path only fills, the second only shades, and the third only strokes.
		PathBuilder path = new PathBuilder();
		path.setExtrusionOk(false);
		path.setStroke(false);
		// The body starts with an arc from (0, centerX), then runs to the head's upper corner, the
		// tip, the lower corner, up the base line to lowerX, and returns by an arc before closing.
		path.add(new MoveTo(0, this.centerX));
		path.add(new ArcTo(this.width, this.centerX, 10800000, this.negAngle));
		path.add(new LineTo(this.leftX, this.lowerY));
		path.add(new LineTo(this.width, this.halfWidth));
		path.add(new LineTo(this.leftX, this.rightY));
		path.add(new LineTo(this.leftX, this.lowerX));
		path.add(new ArcTo(this.width, this.centerX, this.sweepEnd, this.angle1));
		path.add(new ClosePath());
		paths.add(path);

		path = new PathBuilder();
		path.setExtrusionOk(false);
		path.setFillMode(FillMode.DarkenLess);
		path.setStroke(false);
		// The shading region is two arcs and a ClosePath, with no straight edges of its own.
		path.add(new MoveTo(this.width, this.adjustedWidth));
		path.add(new ArcTo(this.width, this.centerX, 16200000, this.angle2));
		path.add(new ArcTo(this.width, this.centerX, this.angle3, this.angle4));
		path.add(new ClosePath());
		paths.add(path);

		path = new PathBuilder();
		path.setExtrusionOk(false);
		path.setFillMode(FillMode.None);
		path.add(new MoveTo(0, this.centerX));
		path.add(new ArcTo(this.width, this.centerX, 10800000, this.negAngle));
		path.add(new LineTo(this.leftX, this.lowerY));
		path.add(new LineTo(this.width, this.halfWidth));
		path.add(new LineTo(this.leftX, this.rightY));
		path.add(new LineTo(this.leftX, this.lowerX));
		path.add(new ArcTo(this.width, this.centerX, this.sweepEnd, this.angle1));
		// After repeating the body's edges, the outline returns to its start, adds the quarter arc
		// and the first shading arc, and ends without a ClosePath.
		path.add(new LineTo(0, this.centerX));
		// 10800000 and 5400000 are 180 and 90 degrees in 60000ths.
		path.add(new ArcTo(this.width, this.centerX, 10800000, 5400000));
		path.add(new LineTo(this.width, this.adjustedWidth));
		path.add(new ArcTo(this.width, this.centerX, 16200000, this.angle2));
		paths.add(path);

		return paths;
	}
}
