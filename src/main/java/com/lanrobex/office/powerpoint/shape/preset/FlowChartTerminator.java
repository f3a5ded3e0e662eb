/*
 * Describes a capsule outline: flat top and bottom edges joined by two half-ellipse ends, drawn on
 * a fixed 21600-unit grid that the path's width and height settings stretch to the shape.
 * computeGuides turns fixed fractions of that grid into an inset text rectangle at the real size,
 * so it must run before getTextRect.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;
import java.util.ArrayList;
import java.util.List;

public class FlowChartTerminator extends ShapeGeometry {
	private double left;
	private double right;
	private double top;
	private double bottom;

	@Override
	public final void computeGuides() {
		// Guides are fractions of a 21600 unit square; 1018 of 21600 is about 4.7 percent of the
		// width.
		left = 0 + (1018 * width / 21600.0);
		right = 0 + (20582 * width / 21600.0);
		top = 0 + (3163 * height / 21600.0);
		bottom = 0 + (18437 * height / 21600.0);
	}

	@Override
	public final Rect2 getTextRect() {
		// These fields are 0 until computeGuides runs, and the casts truncate toward zero; a 216
		// by 216 shape gives 10, 31, 205 and 184.
		return new Rect2((int) left, (int) top, (int) right,
				(int) bottom);
	}

	@Override
	public final List getPaths() {
		List list = new ArrayList();
		PathBuilder path = new PathBuilder();

		// Path coordinates use the same 21600 grid, stretched to the shape's bounds.
		path.setWidth(21600.0);
		path.setHeight(21600.0);
		// 3475 equals the end arcs' x radius, so the flat edge starts where the left cap ends and
		// stops at 21600 - 3475 = 18125.
		path.add(new MoveTo(3475.0, 0.0));
		
		path.add(new LineTo(18125.0, 0.0));
		
		// A half-ellipse of x radius 3475 from 270 degrees round through 0 to 90 rounds the right
		// end; the one from 90 degrees rounds the left end.
		path.add(new ArcTo(3475.0, 10800.0, 16200000.0, 10800000.0));
		
		path.add(new LineTo(3475.0, 21600.0));
		
		path.add(new ArcTo(3475.0, 10800.0, 5400000.0, 10800000.0));
		
		path.add(new ClosePath());
		list.add(path);
		return list;
	}
}
