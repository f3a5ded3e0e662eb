/*
 * Describes the magnetic tape symbol, an ellipse with a tail that runs out to the bottom-right
 * corner. computeGuides stores the inscribed text box corners and the sweep of the last arc, and
 * both getTextRect and getPaths read them, so it must run first. getPaths works in real
 * coordinates from width and height.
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

public class FlowChartMagneticTape extends ShapeGeometry {

	private double	leftX;
	private double	topY;
	private double	rightX;
	private double	bottomY;
	/**
	 * Sweep of the final arc, the angle of the bounds' diagonal, which meets the inscribed ellipse
	 * at (rightX, bottomY). A square gives 45°, which is 2.7E6; a 200 x 100 shape gives about
	 * 26.57°, which is about 1594140.
	 */
	private double	angle;

	@Override
	public final void computeGuides() {
		// The text box corners are the 45 degree points of the inscribed ellipse, the same as in
		// the chord shape.
		double x2 = width / 2 * Math.cos(Math.toRadians(45));
		double y2 = height / 2 * Math.sin(Math.toRadians(45));

		leftX = width / 2 + 0 - x2;
		rightX = width / 2 + x2 - 0;
		topY = height / 2 + 0 - y2;
		bottomY = height / 2 + y2 - 0;
		// angle in 60000ths of a degree
		angle = 60000 * Math.toDegrees(Math.atan2(height, width));
	}

	@Override
	public final Rect2 getTextRect() {

		return new Rect2((int) leftX, (int) topY, (int) rightX, (int) bottomY);
	}

	@Override
	public final List getPaths() {
		List paths = new ArrayList();
		PathBuilder path = new PathBuilder();
		// Three quarter-ellipse arcs run clockwise from the bottom, through the left and top, to
		// the right. The last arc then sweeps a further angle past 0 degrees.
		path.add(new MoveTo(width / 2, height));
		path.add(new ArcTo(width / 2, height / 2, 5400000, 5400000));
		path.add(new ArcTo(width / 2, height / 2, 10800000, 5400000));
		path.add(new ArcTo(width / 2, height / 2, 16200000, 5400000));
		// The ArcTo call receives the angle as a double, and it is not rounded first.
		path.add(new ArcTo(width / 2, height / 2, 0, angle));
		// The line runs right to the edge at bottomY, then down to the bottom-right corner,
		// forming the tail; ClosePath runs along the bottom back to the start at the bottom
		// centre.
		path.add(new LineTo(width, bottomY));
		path.add(new LineTo(width, height));
		path.add(new ClosePath());
		paths.add(path);
		return paths;
	}
}
