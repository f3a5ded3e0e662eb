/*
 * Draws a fixed eleven-point bolt outline that depends only on the box size. computeGuides scales
 * constants from a 21600-unit grid into box coordinates for the text rect. getPaths emits the
 * outline in raw grid units and reads no fields, so it does not depend on computeGuides;
 * getTextRect does.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

/**
 * Fixed outline without adjust values; all points come from a 21600-unit grid scaled to width and
 * height.
 */
public class LightningBolt extends ShapeGeometry {
	private double y6;
	private double y1;
	private double x7;
	private double x4;
	private double x5;
	private double y2;
	private double y3;
	private double x6;
	private double x1;
	private double y5;
	private double y7;
	private double x3;
	private double x2;
	private double y4;

	public LightningBolt() {
	}

	/*
	 * @see ShapeGeometry#computeGuides()
	 */
	@Override
	public final void computeGuides() {
		// Guides map grid numbers to the box; with width 216, x1 = 50.22. Only x3, y3, x6 and y6
		// feed the text rect, and the rest are unused by the path.
		x1 = (5022.0 * width) / 21600.0;
		x2 = (8472.0 * width) / 21600.0;
		x3 = (8757.0 * width) / 21600.0;
		x4 = (10012.0 * width) / 21600.0;
		x5 = (12860.0 * width) / 21600.0;
		x6 = (13917.0 * width) / 21600.0;
		x7 = (16577.0 * width) / 21600.0;

		y1 = (3890.0 * height) / 21600.0;
		y2 = (6080.0 * height) / 21600.0;
		y3 = (7437.0 * height) / 21600.0;
		y4 = (9705.0 * height) / 21600.0;
		y5 = (12007.0 * height) / 21600.0;
		y6 = (14277.0 * height) / 21600.0;
		y7 = (14915.0 * height) / 21600.0;
	}

	@Override
	public final Rect2 getTextRect() {
		// Example: a 216 by 216 box gives x3 87.57, y3 74.37, x6 139.17 and y6 142.77, truncated
		// to a rect from (87, 74) to (139, 142).
		return new Rect2((int) x3, (int) y3, (int) x6, (int) y6);
	}

	/*
	 * @see ShapeGeometry#getPaths()
	 */
	@Override
	public final List getPaths() {
		List paths = new ArrayList();
		PathBuilder pb = new PathBuilder();

		// Sets the path's coordinate space to 21600 by 21600, so the literal points below are grid
		// units rather than box units.
		Double pathSize = 21600.0;
		pb.setWidth(pathSize);
		pb.setHeight(pathSize);
		pb.add(new MoveTo(8472.0, 0.0));
		pb.add(new LineTo(12860.0, 6080.0));
		pb.add(new LineTo(11050.0, 6797.0));
		pb.add(new LineTo(16577.0, 12007.0));
		pb.add(new LineTo(14767.0, 12877.0));
		// This is the only vertex at the bottom-right corner; (8472, 0) and (0, 3890) are the only
		// ones touching the top and left edges.
		pb.add(new LineTo(21600.0, 21600.0));
		pb.add(new LineTo(10012.0, 14915.0));
		pb.add(new LineTo(12222.0, 13987.0));
		pb.add(new LineTo(5022.0, 9705.0));
		pb.add(new LineTo(7602.0, 8382.0));
		pb.add(new LineTo(0.0, 3890.0));
		pb.add(new ClosePath());

		paths.add(pb);

		return paths;
	}

}
