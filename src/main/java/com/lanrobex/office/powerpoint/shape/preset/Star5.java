/*
 * Builds the five-point star preset. adjust, clamped to 0..50000, sets the inner radius as a
 * fraction of the outer one; horizontalFactor and verticalFactor stretch the outer radius in each
 * direction. computeGuides writes the outer and inner vertex coordinates to fields using fixed
 * angles. getTextRect and getPaths only read those fields, so computeGuides must run first, after
 * width and height are known.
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
 * Ten-point star; the factors stretch the outer radius beyond the half-width and half-height
 * (100000 means exactly half).
 */
public class Star5 extends ShapeGeometry {

	/**
	 * Ratio of inner to outer radius in 1/50000 after clamping; 50000 makes the inner radius equal
	 * the outer one.
	 */
	private double adjust;
	/**
	 * Outer horizontal radius in 1/100000 of the half-width; verticalFactor does the same for the
	 * half-height.
	 */
	private double horizontalFactor;
	private double verticalFactor;

	public Star5() {
		adjust = 19098;
		horizontalFactor = 105146;
		verticalFactor = 110557;
	}

	public Star5(double adjust, double horizontalFactor, double verticalFactor) {
		this();
		this.adjust = adjust;
		this.horizontalFactor = horizontalFactor;
		this.verticalFactor = verticalFactor;
	}

	/**
	 * Keys that are missing keep the defaults; a value that is not a Double throws
	 * ClassCastException.
	 */
	public Star5(Map values) {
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
	 * Written only by computeGuides; getPaths uses each one by its place in the vertex order
	 * rather than by its name, for example outerLeftX supplies the x of the lower-right inner
	 * vertex.
	 */
	private double leftOuterX, innerLeftX, leftInnerX, topY1, rightTopX,
			outerLeftX, bottomY1, innerLowerX, innerLowerRightX, lowerInnerY,
			rightOuterX, bottomMidY, innerTopY, innerBottom;

	@Override
	public final void computeGuides() {
		double a = adjust;
		if (a < 0) {
			a = 0;
		} else if (a > 50000) {
			a = 50000;
		}

		// With w = 200 and the default factor 105146, dx1 is about 105.1, so the outer points
		// reach past the bounding box.
		double dx1 = 0 + width / 2 * horizontalFactor / 100000;
		double dy1 = 0 + height / 2 * verticalFactor / 100000;

		// With w = 200 and the default factor, cos18 gives x1 about 0.0 (the leftmost outer
		// point), and cos306 gives x2 about 38.2 (the lower-left outer point).
		double x1 = 0 + width / 2 - dx1 * Math.cos(Math.toRadians(18));
		double x2 = 0 + width / 2 - dx1 * Math.cos(Math.toRadians(306));
		// The vertical center is the scaled half-height rather than height/2, so the star shifts
		// down as verticalFactor grows.
		double y1 = 0 + height / 2 * verticalFactor / 100000;
		// With h = 200 and the default verticalFactor, the center is about 110.6 and y11 about
		// 76.4.
		double y11 = y1 - dy1 * Math.sin(Math.toRadians(18));

		// sin(306) is negative, so y2 lies below the center.
		double y2 = y1 - dy1 * Math.sin(Math.toRadians(306));

		leftOuterX = x1;
		leftInnerX = x2;

		// Right-side values mirror the left ones about width, which keeps the star symmetric left
		// to right.
		rightOuterX = width - x2;
		rightTopX = width - x1;

		topY1 = y11;

		bottomY1 = y2;

		// The inner radius is the outer radius scaled by a/50000; at a = 0 every inner vertex
		// collapses onto the center.
		double dx2 = 0 + dx1 * a / 50000;

		double dy2 = dy1 * a / 50000;

		// cos342 equals cos18, so x1 lands left of center; with the defaults and w = 200, dx2 is
		// about 40.2, x1 about 61.8 and x2 about 76.4.
		x1 = 0 + width / 2 - dx2 * Math.cos(Math.toRadians(342));
		x2 = 0 + width / 2 - dx2 * Math.cos(Math.toRadians(54));
		double y3 = 0 + height / 2 * verticalFactor / 100000;
		// sin54 is positive, so y4 is above the center; sin342 is negative, so y5 is below it.
		double y4 = y3 - dy2 * Math.sin(Math.toRadians(54));
		double y5 = y3 - dy2 * Math.sin(Math.toRadians(342));

		innerLeftX = x1;
		innerLowerX = x2;

		innerLowerRightX = width - x2;
		outerLeftX = width - x1;

		innerTopY = y4;
		lowerInnerY = y5;

		// Not used by the outline; only the text rectangle reads it.
		bottomMidY = y3 + dy2;

		innerBottom = y3 - dy2;

	}

	@Override
	public final Rect2 getTextRect() {
		// Horizontally the box spans the left and right inner points; vertically it runs from the
		// upper inner y to the bottom inner vertex.
		return new Rect2((int) innerLeftX, (int) innerTopY, (int) outerLeftX, (int) bottomMidY);
	}

	@Override
	public final List<PathBuilder> getPaths() {
		List<PathBuilder> paths = new ArrayList<PathBuilder>();
		PathBuilder pathbuilder;
		pathbuilder = new PathBuilder();

		// Vertices alternate between the outer and inner radii around the outline.
		pathbuilder.add(new MoveTo(leftOuterX, topY1));

		// Clockwise from the upper-left outer point: upper-left inner, top tip, upper-right inner,
		// upper-right outer, then down the right side.
		pathbuilder.add(new LineTo(innerLowerX, innerTopY));
		pathbuilder.add(new LineTo(width / 2, 0));
		pathbuilder.add(new LineTo(innerLowerRightX, innerTopY));
		pathbuilder.add(new LineTo(rightTopX, topY1));
		pathbuilder.add(new LineTo(outerLeftX, lowerInnerY));

		pathbuilder.add(new LineTo(rightOuterX, bottomY1));
		// The bottom inner vertex lies on the vertical axis, a full inner radius below the center.
		pathbuilder.add(new LineTo(width / 2, bottomMidY));
		pathbuilder.add(new LineTo(leftInnerX, bottomY1));
		pathbuilder.add(new LineTo(innerLeftX, lowerInnerY));

		pathbuilder.add(new ClosePath());

		paths.add(pathbuilder);
		return paths;
	}
}
