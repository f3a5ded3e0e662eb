/*
 * Builds a rounded-rectangle speech bubble. The spike guides are worked out exactly as in
 * WedgeRectCallout, and adjust3 sets a corner radius. computeGuides caches the spike points, the
 * radius, the straight-edge ends, and an inset for text. getPaths draws one closed clockwise path
 * with a quarter arc at each corner and a notch pair on each side. computeGuides must run before
 * getTextRect or getPaths, or every guide is 0.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

/**
 * The sides' middle points are x1/y1 (top), x3/y2 (right), x4/y4 (bottom) and x5/y5 (left). x2 and
 * y3 are reused for the corner ends.
 */
public class WedgeRoundRectCallout extends ShapeGeometry {

	/**
	 * adjust1 and adjust2 are tip offsets in 1/100000 of the width and height. adjust3 is the
	 * corner radius in 1/100000 of the shorter side. None is clamped.
	 */
	private double adjust1 = -20833;
	private double adjust2 = 62500;
	private double adjust3 = 16667;

	private double centerX, centerY;
	private double x1, x2, x3, x4, x5, y1, y2, y3, y4, y5;
	private double dx1, dx2;
	private double dy1, dy2;
	private double radius;

	/**
	 * cornerRadius is how far the text box is inset from each edge, and innerRight and innerBottom
	 * are its far edges.
	 */
	private double cornerRadius, innerRight, innerBottom;

	public WedgeRoundRectCallout() {

	}

	/**
	 * Values are stored unchecked; every guide is derived from them in computeGuides.
	 */
	public WedgeRoundRectCallout(double adj1, double adj2,double adj3) {
		this();
		this.adjust1 = adj1;
		this.adjust2 = adj2;
		this.adjust3 = adj3;
	}

	public WedgeRoundRectCallout(Map adj) {
		this();
		Double v;
		// Each key is optional. A non-Double value makes the cast throw ClassCastException.
		v = (Double) adj.get("adj1");
		if (v != null) {
			adjust1 = v.doubleValue();
		}
		v = (Double) adj.get("adj2");
		if (v != null) {
			adjust2 = v.doubleValue();
		}
		v = (Double) adj.get("adj3");
		if (v != null) {
			adjust3 = v.doubleValue();
		}
	}

	@Override
	public final void computeGuides() {
		double adj1 = adjust1;
		double adj2 = adjust2;

		// The tip guides are computed the same way as in WedgeRectCallout; only the corners differ.
		double dxPos = adj1 * this.width / 100000.0D;
		double dyPos = adj2 * this.height / 100000.0D;
		this.centerX = this.width / 2.0D + dxPos;
		this.centerY = this.height / 2.0D + dyPos;

		// positive when the tip points more vertically than horizontally
		double cnstOff = Math.abs(dyPos) - Math.abs(this.height * dxPos / this.width);
		double xFactor1 = dxPos > 0.0D ? 7.0D : 2.0D;
		double xFactor2 = dxPos > 0.0D ? 10.0D : 5.0D;
		this.dx1 = xFactor1 * this.width / 12.0D;
		this.dx2 = this.width * xFactor2 / 12.0D;
		double yFactor1 = dyPos > 0.0D ? 7.0D : 2.0D;
		double yFactor2 = dyPos > 0.0D ? 10.0D : 5.0D;
		this.dy1 = yFactor1 * this.height / 12.0D;
		this.dy2 = this.height * yFactor2 / 12.0D;

		// x5 and y5 are the left-edge spike point, which stays on the edge unless that side faces
		// the tip.
		this.x5 = cnstOff > 0.0D ? 0.0D : (dxPos > 0.0D ? 0.0D : this.centerX);
		// With the 200x100 defaults, cnstOff and dyPos are positive, so x1 and y1 stay on the top
		// edge at dx1, and only the bottom point x4, y4 reaches the tip.
		this.x1 = cnstOff > 0.0D ? (dyPos > 0.0D ? this.dx1 : this.centerX) : this.dx1;
		this.x3 = cnstOff > 0.0D ? this.width : (dxPos > 0.0D ? this.centerX : this.width);
		this.x4 = cnstOff > 0.0D ? (dyPos > 0.0D ? this.centerX : this.dx1) : this.dx1;

		this.y5 = cnstOff > 0.0D ? this.dy1 : (dxPos > 0.0D ? this.dy1 : this.centerY);
		this.y1 = cnstOff > 0.0D ? (dyPos > 0.0D ? 0.0D : this.centerY) : 0.0D;
		this.y2 = cnstOff > 0.0D ? this.dy1 : (dxPos > 0.0D ? this.centerY : this.dy1);
		this.y4 = cnstOff > 0.0D ? (dyPos > 0.0D ? this.centerY : this.height) : this.height;

		// The corner radius is a fraction of the shorter side, so for a 200 x 100 box with adj3
		// 16667 it is about 16.7.
		this.radius = Math.min(this.width, this.height) * adjust3 / 100000.0D;
		// x2 and y3 are where the top and right straight edges meet the top-right and bottom-right
		// arcs, radius in from the far sides.
		this.x2 = this.width - this.radius;
		this.y3 = this.height - this.radius;
		// 29289 / 100000 is about 1 - cos(45 degrees)
		this.cornerRadius = this.radius * 29289.0D / 100000.0D;
		innerRight = this.width - this.cornerRadius;
		innerBottom = this.height - this.cornerRadius;
	}

	@Override
	public final Rect2 getTextRect() {
		// Truncated to ints, the example text box becomes (4, 4, 195, 95).
		double r = this.cornerRadius;
		return new Rect2((int)r,(int)r,(int) innerRight,(int) innerBottom);
	}

	@Override
	public final List getPaths() {
		List l = new ArrayList();
		PathBuilder pb = new PathBuilder();
		{
			pb.add(new MoveTo(0, radius));
			// Each corner is a quarter arc; angles are in 1/60000 degree and sweep clockwise from
			// 180, 270, 0 and then 90.
			pb.add(new ArcTo(radius, radius, 180 * 60000, 90 * 60000));
			pb.add(new LineTo(dx1, 0));
			pb.add(new LineTo(x1, y1));
			pb.add(new LineTo(dx2, 0));
			// The top edge runs up to x2 so the next arc, starting at 270 degrees, begins at the
			// corner's tangent point and ends at (width, radius).
			pb.add(new LineTo(x2, 0));
			pb.add(new ArcTo(radius, radius, 270 * 60000, 90 * 60000));
			pb.add(new LineTo(width, dy1));
			pb.add(new LineTo(x3, y2));
			pb.add(new LineTo(width, dy2));
			pb.add(new LineTo(width, y3));
			// This arc starts at (width, y3) and ends at (width - radius, height), where the
			// bottom edge begins.
			pb.add(new ArcTo(radius, radius, 0 * 60000, 90 * 60000));
			pb.add(new LineTo(dx2, this.height));
			pb.add(new LineTo(x4, y4));
			pb.add(new LineTo(dx1, this.height));
			// The path must stop at the start of the arc, radius in from the left, so the arc ends
			// at (0, height - radius).
			pb.add(new LineTo(radius, this.height));
			pb.add(new ArcTo(radius, radius, 90 * 60000, 90 * 60000));
			// The left side is walked upward, dy2 before dy1, and the ClosePath joins it to (0,
			// radius), where the first arc started.
			pb.add(new LineTo(0, dy2));
			pb.add(new LineTo(x5, y5));
			pb.add(new LineTo(0, dy1));
			pb.add(new ClosePath());
			l.add(pb);
		}
		return l;
	}
}
