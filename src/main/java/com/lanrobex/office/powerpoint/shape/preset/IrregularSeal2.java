/*
 * Draws a second jagged starburst from 28 fixed vertices in a 21600 by 21600 grid, built the same
 * way: getPaths uses only constants, and computeGuides scales grid values to the shape's size so
 * that getTextRect can place the text box. The box depends only on width and height.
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
 * Wide star with the same fixed-grid path scheme; x1, x3, y1, y3, y4 and y6 are computed but the
 * text rectangle uses only x2, y2, x4 and y5.
 */
public class IrregularSeal2 extends ShapeGeometry {

	/**
	 * Guides are 0.0 until computeGuides runs, so the text box is all zeros before it.
	 */
	private double x1;
	private double x2;
	private double x3;
	private double x4;
	private double y1;
	private double y2;
	private double y3;
	private double y4;
	private double y5;
	private double y6;

	@Override
	public final void computeGuides() {
		// Each fraction matches a path coordinate, e.g. 5372 is the x of the point at (5372,
		// 7817).
		x1 = width * 9722 / 21600;
		x2 = width * 5372 / 21600;
		x3 = width * 11612 / 21600;
		x4 = width * 14640 / 21600;

		// x1 and y1 come from the vertex (9722, 1887) and x3 and y4 from (11612, 18842); y3 and y6
		// are where the star meets the left and right edges, at (0, 12877) and (21600, 6645).
		y1 = height * 1887 / 21600;
		y2 = height * 6382 / 21600;
		y3 = height * 12877 / 21600;
		y4 = height * 18842 / 21600;
		y5 = height * 15935 / 21600;
		y6 = height * 6645 / 21600;
	}

	/**
	 * A 10800 by 21600 shape gives x2 = 2686 and x4 = 7320, while y2 and y5 stay at 6382 and
	 * 15935.
	 */
	@Override
	public final Rect2 getTextRect() {
		// Width 21600 and height 21600 give a text box from (5372, 6382) to (14640, 15935).
		return new Rect2((int) x2, (int) y2, (int) x4, (int) y5);
	}

	@Override
	public final List getPaths() {
		List paths = new ArrayList();
		PathBuilder path = new PathBuilder();
		// path points are given in a 21600 x 21600 grid
		path.setWidth(21600d);
		path.setHeight(21600d);
		// The outline starts at a notch near the top, (11462, 4342), and runs clockwise on screen,
		// reaching the top edge at (14790, 0) and the bottom edge at (4917, 21600).
		path.add(new MoveTo(11462.0, 4342.0));
		path.add(new LineTo(14790.0, 0.0));
		path.add(new LineTo(14525.0, 5777.0));
		path.add(new LineTo(18007.0, 3172.0));
		path.add(new LineTo(16380.0, 6532.0));
		path.add(new LineTo(21600.0, 6645.0));
		path.add(new LineTo(16985.0, 9402.0));
		path.add(new LineTo(18270.0, 11290.0));
		path.add(new LineTo(16380.0, 12310.0));
		path.add(new LineTo(18877.0, 15632.0));
		path.add(new LineTo(14640.0, 14350.0));
		path.add(new LineTo(14942.0, 17370.0));
		path.add(new LineTo(12180.0, 15935.0));
		path.add(new LineTo(11612.0, 18842.0));
		path.add(new LineTo(9872.0, 17370.0));
		path.add(new LineTo(8700.0, 19712.0));
		path.add(new LineTo(7527.0, 18125.0));
		path.add(new LineTo(4917.0, 21600.0));
		path.add(new LineTo(4805.0, 18240.0));
		path.add(new LineTo(1285.0, 17825.0));
		path.add(new LineTo(3330.0, 15370.0));
		path.add(new LineTo(0.0, 12877.0));
		path.add(new LineTo(3935.0, 11592.0));
		path.add(new LineTo(1172.0, 8270.0));
		path.add(new LineTo(5372.0, 7817.0));
		path.add(new LineTo(4502.0, 3625.0));
		path.add(new LineTo(8550.0, 6382.0));
		path.add(new LineTo(9722.0, 1887.0));
		path.add(new ClosePath());
		paths.add(path);
		return paths;
	}

}
