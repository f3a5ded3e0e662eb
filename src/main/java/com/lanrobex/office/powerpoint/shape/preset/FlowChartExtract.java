/*
 * Describes the extract symbol, a triangle pointing up, with its text box in the lower middle.
 * computeGuides must run before getTextRect, which reads cutX. getPaths uses a fixed 2 x 2 grid
 * and does not depend on the size.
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

public class FlowChartExtract extends ShapeGeometry {

	private double	cutX;

	@Override
	public final void computeGuides() {
		// For width 80 the cut is at 60, so the text box runs from 20 to 60 across the lower half
		// of the triangle, where the sides are widest.
		cutX = width * (double) 3 / 4;
	}

	@Override
	public final Rect2 getTextRect() {

		// With 80 x 40 the box is (20, 20, 60, 40). At half height the triangle's sides cross
		// exactly a quarter and three quarters of the width, so the top corners of the box touch
		// them.
		return new Rect2((int) (width / 4), (int) (height / 2), (int) cutX, (int) height);
	}

	@Override
	public final List getPaths() {
		List paths = new ArrayList();
		PathBuilder path = new PathBuilder();
		// A 2 x 2 grid puts the apex at the centre of the top edge.
		path.setWidth(2.0);
		path.setHeight(2.0);
		path.add(new MoveTo(0, 2.0));
		path.add(new LineTo(1.0, 0));
		path.add(new LineTo(2.0, 2.0));
		path.add(new ClosePath());
		paths.add(path);
		return paths;
	}
}
