/*
 * Outlines the delay symbol, a D shape with a straight left side and a half-ellipse on the right,
 * and gives it a text box. computeGuides must run before getTextRect, which reads the stored
 * right, top and bottom guides. getPaths draws in real coordinates from width and height alone.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

public class FlowChartDelay extends ShapeGeometry {

	private double	rightX;
	private double	topY;
	private double	bottomY;

	@Override
	public final void computeGuides() {
		// Guides are the points at 45 degrees on the ellipse inscribed in the box, so the text box
		// sits inside the curve. For a 200 x 100 box, x2 is about 70.7 and y2 is about 35.4.
		double x2 = width / 2 * Math.cos(Math.toRadians(45));
		double y2 = height / 2 * Math.sin(Math.toRadians(45));

		rightX = width / 2 + x2 - 0;
		topY = height / 2 + 0 - y2;
		bottomY = height / 2 + y2 - 0;
	}

	@Override
	public final Rect2 getTextRect() {

		// The left edge stays at 0 because the left side is straight; a 200 x 100 box gives (0,
		// 14, 170, 85).
		return new Rect2(0, (int) topY, (int) rightX, (int) bottomY);
	}

	@Override
	public final List getPaths() {
		List paths = new ArrayList();
		PathBuilder path = new PathBuilder();
		path.add(new MoveTo(0, 0));
		// The top edge stops at the horizontal centre, where the arc with horizontal radius
		// width/2 begins.
		path.add(new LineTo(width / 2, 0));
		// Arc angles are in 60000ths of a degree: it starts at 270 degrees (top) and sweeps 180
		// degrees clockwise down the right side to the bottom centre.
		path.add(new ArcTo(width / 2, height / 2, 16200000, 10800000));
		// The arc ends at the bottom centre, so this line runs along the bottom edge to the
		// lower-left corner.
		path.add(new LineTo(0, height));
		path.add(new ClosePath());
		paths.add(path);
		return paths;
	}
}
