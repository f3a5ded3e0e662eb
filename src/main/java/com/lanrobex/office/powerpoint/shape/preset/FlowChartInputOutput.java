/*
 * Describes the data symbol, a parallelogram slanting to the right, and gives it a text box
 * between the slanted sides. computeGuides stores fractions of the width, and getTextRect reads
 * x3, so computeGuides must run first. getPaths draws on a fixed 5 x 5 grid.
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

public class FlowChartInputOutput extends ShapeGeometry {

	private double	x1;
	private double	x2;
	private double	x3;
	private double	x4;

	@Override
	public final void computeGuides() {
		// Only x3 feeds the text box. With width 100 it runs from 20 to 80, matching the 1-unit
		// insets of the 5-unit path on the top edge.
		x1 = width * (double) 2 / 5;
		x2 = width * (double) 3 / 5;
		x3 = width * (double) 4 / 5;
		x4 = width * (double) 9 / 10;
	}

	@Override
	public final Rect2 getTextRect() {

		// For width 100 and height 50 the text box is (20, 0, 80, 50).
		return new Rect2((int) (width / 5), 0, (int) x3, (int) height);
	}

	@Override
	public final List getPaths() {
		List paths = new ArrayList();
		PathBuilder path = new PathBuilder();
		path.setWidth(5.0);
		path.setHeight(5.0);
		// The shape narrows toward the bottom: the top edge spans the full width and the bottom
		// spans from 1 to 4.
		path.add(new MoveTo(0, 5.0));
		path.add(new LineTo(1.0, 0));
		path.add(new LineTo(5.0, 0));
		// The bottom edge ends at 4, one unit in from the right, while the top edge starts one
		// unit in from the left.
		path.add(new LineTo(4.0, 5.0));
		path.add(new ClosePath());
		paths.add(path);
		return paths;
	}
}
