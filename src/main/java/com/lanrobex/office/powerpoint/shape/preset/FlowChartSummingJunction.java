/*
 * Builds an ellipse with an X inside it from a fill, the crossing lines and an outline, all in the
 * shape's own coordinates with no path size set. computeGuides stores the four edges of the box
 * inscribed at 45 degrees, and both getTextRect and the X read them, so it must run for the
 * current size before either is used. The ellipse arcs read width and height directly, so only the
 * X depends on the stored guides.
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

public class FlowChartSummingJunction extends ShapeGeometry {
	/**
	 * These stay 0.0 until computeGuides runs, which would collapse both strokes of the X to the
	 * point (0,0).
	 */
	private double left;
	private double bottom;
	private double top;
	private double right;

	@Override
	public final void computeGuides() {
		// The 45-degree point on the ellipse gives the corners of the largest axis-aligned box
		// inside it; with width 100, dx is about 35.4, so left is about 14.6 and right about 85.4.
		double dx = (width / 2) * Math.cos(Math.toRadians(45));
		double dy = (height / 2) * Math.sin(Math.toRadians(45));
		left = 0 + (width / 2) - dx;
		right = 0 + (width / 2) + dx;
		top = 0 + (height / 2) - dy;
		bottom = 0 + (height / 2) + dy;
	}

	@Override
	public final Rect2 getTextRect() {
		// The last two arguments are the right and bottom edges here, not width and height as the
		// other classes pass.
		return new Rect2((int) left, (int) top, (int) right,
						(int) bottom);
	}

	@Override
	public final List getPaths() {
		List list = new ArrayList();

		PathBuilder pathA = new PathBuilder();
		pathA.setExtrusionOk(false);
		// The fill does not stroke; pathC draws the edge.
		pathA.setStroke(false);

		// Starts at the left midpoint, where the first arc at 180 degrees begins.
		pathA.add(new MoveTo(0.0, height / 2));

		// Four 90-degree arcs (5400000 is 90 degrees in 60000ths) go round the ellipse from 180
		// through 270, 0 and 90 degrees back to the start.
		pathA.add(new ArcTo(width / 2, height / 2, 10800000.0, 5400000.0));
		pathA.add(new ArcTo(width / 2, height / 2, 16200000.0, 5400000.0));
		pathA.add(new ArcTo(width / 2, height / 2, 0.0, 5400000.0));
		pathA.add(new ArcTo(width / 2, height / 2, 5400000.0, 5400000.0));

		pathA.add(new ClosePath());
		list.add(pathA);

		PathBuilder pathB = new PathBuilder();
		pathB.setExtrusionOk(false);
		pathB.setFillMode(FillMode.None);
		
		// Two separate strokes form an X through the inscribed box; the second MoveTo keeps them
		// unconnected.
		pathB.add(new MoveTo(left, top));
		
		// Each diagonal joins opposite corners of the inscribed box, and those corners are the
		// 45-degree points on the ellipse, so both ends of each stroke touch the outline.
		pathB.add(new LineTo(right, bottom));
		
		pathB.add(new MoveTo(right, top));
		
		pathB.add(new LineTo(left, bottom));
		
		list.add(pathB);
		
		PathBuilder pathC = new PathBuilder();
		// Stroke-only repeat of the ellipse, drawn last so the outline sits over the X.
		pathC.setFillMode(FillMode.None);
		pathC.add(new MoveTo(0.0, height / 2));
		
		pathC.add(new ArcTo(width / 2, height / 2, 10800000.0, 5400000.0));
		pathC.add(new ArcTo(width / 2, height / 2, 16200000.0, 5400000.0));
		pathC.add(new ArcTo(width / 2, height / 2, 0.0, 5400000.0));
		pathC.add(new ArcTo(width / 2, height / 2, 5400000.0, 5400000.0));
		pathC.add(new ClosePath());
		list.add(pathC);

		return list;
	}
}
