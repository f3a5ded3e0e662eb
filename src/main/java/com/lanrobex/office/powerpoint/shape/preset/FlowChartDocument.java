/*
 * Describes the document symbol, a rectangle whose bottom edge is a wave. computeGuides stores
 * fold heights as fractions of the height, and getTextRect reads cutY, so computeGuides must run
 * first. getPaths draws on a fixed 21600 x 21600 grid and does not read the guides.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.CubicTo;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

public class FlowChartDocument extends ShapeGeometry {

	private double	cutY;
	private double	anchorY;

	@Override
	public final void computeGuides() {
		// Both values are fractions of a 21600-unit grid. The text box stops at the fold line,
		// 17322/21600, which is about 80% of the height.
		cutY = height * (double) 17322 / 21600;
		anchorY = height * (double) 20172 / 21600;
	}

	@Override
	public final Rect2 getTextRect() {

		// With height 216 the box is (0, 0, width, 173), since 216 * 17322 / 21600 is 173.22 and
		// the cast truncates.
		return new Rect2(0, 0, (int) width, (int) cutY);
	}

	@Override
	public final List getPaths() {
		List paths = new ArrayList();
		PathBuilder path = new PathBuilder();
		path.setWidth(21600.0);
		path.setHeight(21600.0);
		// The outline runs clockwise from the top-left corner, and the right edge stops at the
		// fold line where the wave begins.
		path.add(new MoveTo(0, 0));
		path.add(new LineTo(21600.0, 0));
		path.add(new LineTo(21600.0, 17322.0));
		// The second control point (23922) lies below the 21600 grid, so the curve bulges past the
		// bottom edge before it ends at the left side.
		path.add(new CubicTo(10800.0, 17322.0, 10800.0, 23922.0, 0, 20172.0));
		// ClosePath draws the left edge from 20172 back up to the top-left corner.
		path.add(new ClosePath());
		paths.add(path);
		return paths;
	}
}
