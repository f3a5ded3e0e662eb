/*
 * Draws a jagged starburst whose 24 vertices are constants in a 21600 by 21600 grid, so getPaths
 * reads no guides. computeGuides scales eight of those constants to the current width and height,
 * and getTextRect turns four of them into the text box; with no adjust values, only the size
 * changes the result.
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
 * Star outline whose path is fixed in a 21600 x 21600 grid; only the text rectangle scales with
 * the shape's width and height.
 */
public class IrregularSeal1 extends ShapeGeometry {

	/**
	 * Each guide stays 0.0 until computeGuides runs, so getTextRect called before then returns all
	 * four values as 0.
	 */
	private double x1;
	private double x2;
	private double x3;
	private double x4;
	private double y1;
	private double y2;
	private double y3;
	private double y4;

	@Override
	public final void computeGuides() {
		// Each guide maps a path coordinate to the shape's size, e.g. width 2160 gives x1 = 2160 *
		// 4627 / 21600 = 462.7.
		x1 = width * 4627 / 21600;
		// x2, x4, y2 and y4 are the coordinates where the star touches the box: (8485, 21600) on
		// the bottom, (14522, 0) on the top, (0, 8615) on the left and (21600, 13290) on the
		// right.
		x2 = width * 8485 / 21600;
		x3 = width * 16702 / 21600;
		x4 = width * 14522 / 21600;

		y1 = height * 6320 / 21600;
		y2 = height * 8615 / 21600;
		y3 = height * 13937 / 21600;
		y4 = height * 13290 / 21600;
	}

	/**
	 * x1, y1, x3 and y3 repeat the vertex coordinates (4627, 7617), (7312, 6320), (16702, 7315)
	 * and (5667, 13937); a 21600 by 10800 shape gives the box (4627, 3160, 16702, 6968).
	 */
	@Override
	public final Rect2 getTextRect() {
		// Corners are truncated to int, so a fractional guide loses its fraction.
		return new Rect2((int) x1, (int) y1, (int) x3, (int) y3);
	}

	@Override
	public final List getPaths() {
		List paths = new ArrayList();
		PathBuilder path = new PathBuilder();
		// path points are given in a 21600 x 21600 grid
		path.setWidth(21600d);
		path.setHeight(21600d);
		// Points run clockwise from the top inner notch; reordering them would tangle the outline.
		path.add(new MoveTo(10800.0, 5800.0));
		path.add(new LineTo(14522.0, 0.0));
		path.add(new LineTo(14155.0, 5325.0));
		path.add(new LineTo(18380.0, 4457.0));
		path.add(new LineTo(16702.0, 7315.0));
		path.add(new LineTo(21097.0, 8137.0));
		path.add(new LineTo(17607.0, 10475.0));
		path.add(new LineTo(21600.0, 13290.0));
		path.add(new LineTo(16837.0, 12942.0));
		path.add(new LineTo(18145.0, 18095.0));
		path.add(new LineTo(14020.0, 14457.0));
		path.add(new LineTo(13247.0, 19737.0));
		path.add(new LineTo(10532.0, 14935.0));
		path.add(new LineTo(8485.0, 21600.0));
		path.add(new LineTo(7715.0, 15627.0));
		path.add(new LineTo(4762.0, 17617.0));
		path.add(new LineTo(5667.0, 13937.0));
		path.add(new LineTo(135.0, 14587.0));
		path.add(new LineTo(3722.0, 11775.0));
		path.add(new LineTo(0.0, 8615.0));
		path.add(new LineTo(4627.0, 7617.0));
		path.add(new LineTo(370.0, 2295.0));
		path.add(new LineTo(7312.0, 6320.0));
		path.add(new LineTo(8352.0, 2295.0));
		path.add(new ClosePath());
		paths.add(path);
		return paths;
	}
}
