/*
 * Builds a rectangular speech-bubble preset with a spike to the point stored in centerX and
 * centerY. computeGuides places two notch points on each side and decides which single side's
 * middle point moves out to the tip; the other sides' middle points stay on their edge. getPaths
 * walks the rectangle clockwise through those points. computeGuides must run before getPaths, or
 * all guides are 0.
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
 * a kind of bevel shap.
 */
public class WedgeRectCallout extends ShapeGeometry {

	/**
	 * Tip offsets from the centre in 1/100000 of the width and height. They are not clamped.
	 */
	private double adjust1 = -20833;
	private double adjust2 = 62500;

	private double centerX, centerY;
	/**
	 * (x1, y1) through (x4, y4) are the middle points of the top, right, bottom and left sides, in
	 * that order.
	 */
	private double x1, x2, x3, x4, y1, y2, y3, y4;
	private double dx1, dx2;
	private double dy1, dy2;

	public WedgeRectCallout() {
	}

	public WedgeRectCallout(double adj1, double adj2) {
		this();
		this.adjust1 = adj1;
		this.adjust2 = adj2;
	}

	public WedgeRectCallout(Map adj) {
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
	}

	@Override
	public final void computeGuides() {
		double adj1 = adjust1;
		double adj2 = adjust2;

		// adj1 and adj2 place the tip relative to the centre, in 1/100000 of the width and height.
		double dxPos = adj1 * this.width / 100000.0D;
		double dyPos = adj2 * this.height / 100000.0D;
		this.centerX = this.width / 2.0D + dxPos;
		this.centerY = this.height / 2.0D + dyPos;

		// positive when the tip points more vertically than horizontally
		double cnstOff = Math.abs(dyPos) - Math.abs(this.height * dxPos / this.width);
		// Notch positions along each edge depend on the sign of the offset: 2/12 and 5/12 of the
		// side, or 7/12 and 10/12 when positive.
		double xFactor1 = dxPos > 0.0D ? 7.0D : 2.0D;
		double xFactor2 = dxPos > 0.0D ? 10.0D : 5.0D;
		// With dxPos negative, the notches sit at 2/12 and 5/12 of the width, so in the 200-wide
		// example dx1 is about 33.33 and dx2 is about 83.33.
		this.dx1 = xFactor1 * this.width / 12.0D;
		this.dx2 = this.width * xFactor2 / 12.0D;
		double yFactor1 = dyPos > 0.0D ? 7.0D : 2.0D;
		double yFactor2 = dyPos > 0.0D ? 10.0D : 5.0D;
		this.dy1 = yFactor1 * this.height / 12.0D;
		this.dy2 = this.height * yFactor2 / 12.0D;

		// Only one edge gets a real spike to the tip; the others keep their notch point on the
		// edge, leaving a flat segment.
		this.x4 = cnstOff > 0.0D ? 0.0D : (dxPos > 0.0D ? 0.0D : this.centerX);
		this.x1 = cnstOff > 0.0D ? (dyPos > 0.0D ? this.dx1 : this.centerX) : this.dx1;
		this.x2 = cnstOff > 0.0D ? this.width : (dxPos > 0.0D ? this.centerX : this.width);
		// Continuing the example, cnstOff and dyPos are both positive, so only the bottom point
		// moves to the tip at about (58.33, 112.5), between dx2 and dx1.
		this.x3 = cnstOff > 0.0D ? (dyPos > 0.0D ? this.centerX : this.dx1) : this.dx1;

		this.y4 = cnstOff > 0.0D ? this.dy1 : (dxPos > 0.0D ? this.dy1 : this.centerY);
		this.y1 = cnstOff > 0.0D ? (dyPos > 0.0D ? 0.0D : this.centerY) : 0.0D;
		this.y2 = cnstOff > 0.0D ? this.dy1 : (dxPos > 0.0D ? this.centerY : this.dy1);
		// For a side without the spike, the middle point equals a notch point on that edge, so the
		// path has a zero-length step there instead of a spike.
		this.y3 = cnstOff > 0.0D ? (dyPos > 0.0D ? this.centerY : this.height) : this.height;
	}

	@Override
	public final Rect2 getTextRect() {
		// Text uses the whole bounding box, unaffected by the spike.
		return new Rect2(0, 0, (int) width, (int) height);
	}

	@Override
	public final List getPaths() {
		List l = new ArrayList();
		PathBuilder pb = new PathBuilder();
		{
			// The outline runs clockwise from the top-left corner with one notch pair on each
			// side; the point order must match the guide assignments above.
			pb.add(new MoveTo(0, 0));
			pb.add(new LineTo(dx1, 0));
			// The spike sits between the two notches, so the walk goes dx1, tip, dx2 on top and
			// reverses the order on the bottom and left.
			pb.add(new LineTo(x1, y1));
			pb.add(new LineTo(dx2, 0));
			pb.add(new LineTo(width, 0));
			pb.add(new LineTo(width, dy1));
			pb.add(new LineTo(x2, y2));
			pb.add(new LineTo(width, dy2));
			pb.add(new LineTo(width, height));
			pb.add(new LineTo(dx2, height));
			pb.add(new LineTo(x3, y3));
			pb.add(new LineTo(dx1, height));
			pb.add(new LineTo(0, height));
			pb.add(new LineTo(0, dy2));
			pb.add(new LineTo(x4, y4));
			pb.add(new LineTo(0, dy1));
			pb.add(new ClosePath());
			l.add(pb);
		}
		return l;
	}
}
