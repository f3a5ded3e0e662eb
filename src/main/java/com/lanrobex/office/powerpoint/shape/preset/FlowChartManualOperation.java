/*
 * Describes a trapezoid that is wide at the top and narrower at the bottom, sized by the inherited
 * width and height. computeGuides must run after the size is set and before getTextRect, because
 * the text box reads the topX it stores. getPaths needs no guides, since it draws in a fixed 5x5
 * path space that is scaled to the shape.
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

public class FlowChartManualOperation extends ShapeGeometry {

	private double	bottomX;
	private double	topX;

	@Override
	public final void computeGuides() {
		// Only topX feeds the text box. With width 100 it spans 20 to 80, where the sides are
		// inset by one fifth at the bottom.
		topX = width * (double) 4 / 5;
		bottomX = width * (double) 9 / 10;
	}

	@Override
	public final Rect2 getTextRect() {
		// The casts truncate toward zero, so width 99 gives a left edge of 19 and a third value of
		// 79.
		return new Rect2((int) (width / 5), 0, (int) topX, (int) height);
	}

	@Override
	public final List getPaths() {
		List paths = new ArrayList();
		PathBuilder path = new PathBuilder();
		path.setWidth(5.0);
		path.setHeight(5.0);
		// The top edge spans the full width, and the bottom narrows to the span from 1 to 4 in the
		// 5-unit grid.
		path.add(new MoveTo(0, 0));
		path.add(new LineTo(5.0, 0));
		path.add(new LineTo(4.0, 5.0));
		path.add(new LineTo(1.0, 5.0));
		path.add(new ClosePath());
		paths.add(path);
		return paths;
	}
}
