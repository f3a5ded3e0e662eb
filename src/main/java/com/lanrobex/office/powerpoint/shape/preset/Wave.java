/*
 * Computes a rectangle whose top and bottom edges are cubic curves. computeGuides clamps adjust1
 * to [0, 20000] and adjust2 to [-10000, 10000]. adjust1 scales the curve inset by height and
 * adjust2 shifts the edges sideways by width. The resulting control points and text bounds are
 * read by getPaths and getTextRect, so computeGuides must run first.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.CubicTo;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

/**
 * a kind of waving rect shape.
 */
public class Wave extends ShapeGeometry {

	private double adjust1 = 12500;
	private double adjust2 = 0;

	private double x1, x2, x3, x4, x5, x6, xEdge, xEnd;
	private double y2, y3, y4, y5, y6, y7, yInset, yTop, yBottom, dy;
	private double left, top, right, bottom;

	public Wave() {

	}

	public Wave(double adj1, double adj2) {
		this();
		adjust1 = adj1;
		adjust2 = adj2;
	}

	public Wave(Map adj) {
		this();
		Double v;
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
		// fixAdjustValues
		double adj1 = adjust1;
		if (adj1 < 0.0D) {
			adj1 = 0.0D;
		} else if (adj1 > 20000.0D) {
			adj1 = 20000.0D;
		}
		double adj2 = adjust2;
		if (adj2 < -10000.0D) {
			adj2 = -10000.0D;
		} else if (adj2 > 10000.0D) {
			adj2 = 10000.0D;
		}

		yInset = height * adj1 / 100000.0D;
		// The controls sit 10/3 of the inset above and below the edge. Example: height 100 and
		// adj1 12500 give yInset 12.5, x3 about -29.17 and x4 about 54.17.
		double dy2 = 10.0D * yInset / 3.0D;
		x3 = yInset - dy2;
		x4 = yInset + dy2;
		yBottom = height - yInset;
		y7 = yBottom - dy2;
		y6 = yBottom + dy2;

		double dx1 = width * adj2 / 100000.0D;
		double dx2 = width * adj2 / 50000.0D;
		dy = Math.abs(dx1);
		// Example: width 200 and adj2 5000 give dx2 20, so the top edge runs from 0 to 180 and the
		// bottom edge from 20 to 200. A negative adj2 mirrors this.
		double xShift = dx2 > 0.0D ? 0.0D : dx2;
		yTop = 0.0D - xShift;
		double xOffset = dx2 > 0.0D ? dx2 : 0.0D;
		y4 = width - xOffset;
		double dx3 = (xShift + y4) / 3.0D;
		y2 = yTop + dx3;
		y3 = (y2 + y4) / 2.0D;

		xEdge = xOffset;
		x5 = xShift + width;
		x6 = xEdge + dx3;
		y5 = (x6 + x5) / 2.0D;

		xEnd = width - dy;
		x1 = width / 2.0D + dx1;
		x2 = width / 2.0D - dx1;

		// The text box spans only the horizontal range that the top and bottom edges share.
		left = Math.max(yTop, xEdge);
		right = Math.min(y4, x5);

		// The text is inset by twice yInset from both the top and the bottom.
		top = height * adj1 / 50000.0D;
		bottom = height - top;
	}
	@Override
	public final Rect2 getTextRect() {
		return new Rect2((int)left,(int)top,(int)right,(int)bottom);
	}
	@Override
	public final List getPaths() {
		List l = new ArrayList();
		PathBuilder pb = new PathBuilder();
		{
			pb.add(new MoveTo(yTop, yInset));
			// The top edge runs from (yTop, yInset) to (y4, yInset), and its two controls bend it
			// up and then down.
			pb.add(new CubicTo(y2, x3, y3, x4, y4, yInset));
			pb.add(new LineTo(x5, yBottom));
			// The bottom edge runs right to left, from (x5, yBottom) to (xEdge, yBottom), so
			// ClosePath joins it to the top edge's start.
			pb.add(new CubicTo(y5, y6, x6, y7, xEdge, yBottom));
			pb.add(new ClosePath());
			l.add(pb);
		}
		return l;
	}
}
