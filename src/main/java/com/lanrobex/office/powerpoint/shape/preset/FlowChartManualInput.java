/*
 * Describes the manual input symbol, a rectangle whose top edge slopes up to the right, on a fixed
 * 5 x 5 grid. No guides are needed: the text box starts below the low end of the slope, taken
 * directly from the height.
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

public class FlowChartManualInput extends ShapeGeometry {

	@Override
	public final void computeGuides() {
	}

	@Override
	public final Rect2 getTextRect() {
		// The text box starts at one fifth of the height, the lowest point of the top edge.
		return new Rect2(0, (int) (height / 5), (int) width, (int) height);
	}

	@Override
	public final List getPaths() {
		List paths = new ArrayList();
		PathBuilder path = new PathBuilder();
		path.setWidth(5.0);
		path.setHeight(5.0);
		// The top edge slopes from (0, 1) on the left up to (5, 0) on the right in the 5-unit
		// grid.
		path.add(new MoveTo(0, 1));
		path.add(new LineTo(5, 0.0));
		// The right edge and the bottom edge follow, and ClosePath draws the left edge from (0, 5)
		// up to the start at (0, 1).
		path.add(new LineTo(5.0, 5.0));
		path.add(new LineTo(0, 5.0));
		path.add(new ClosePath());
		paths.add(path);
		return paths;
	}
}
