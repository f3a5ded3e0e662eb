/*
 * Describes an ellipse that fills the bounding box, drawn as four arcs with radii of half the
 * width and half the height, plus a text box set at its 45-degree points. computeGuides fills the
 * four edge fields that only getTextRect reads, while getPaths reads width and height directly.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

public class Ellipse extends ShapeGeometry {

	private double left;
	private double top;
	private double bottom;
	private double right;

	@Override
	public final void computeGuides() {
		// With a 200 by 100 box the offsets are about 70.7 and 35.4, so the text box runs from
		// about (29.3, 14.6) to (170.7, 85.4) before truncation to int.
		double adj = height / 2 * Math.sin(Math.toRadians(45));
		double tx7 = 0 + (width * Math.cos(Math.toRadians(45))) / 2;
		left = 0 + width / 2 - tx7;
		right = 0 + width / 2 + tx7;
		top = 0 + height / 2 - adj;
		bottom = 0 + height / 2 + adj;
	}

	@Override
	public final Rect2 getTextRect() {
		return new Rect2((int) left, (int) top, (int) right, (int) bottom);
	}

	@Override
	public final List getPaths() {
		List list = new ArrayList();
		PathBuilder path = new PathBuilder();
		path.add(new MoveTo(0, height / 2));
		path.add(new ArcTo(width / 2, height / 2, 10800000.0, 5400000.0));
		path.add(new ArcTo(width / 2, height / 2, 16200000.0, 5400000.0));
		path.add(new ArcTo(width / 2, height / 2, 0.0, 5400000.0));
		path.add(new ArcTo(width / 2, height / 2, 5400000.0, 5400000.0));
		path.add(new ClosePath());
		list.add(path);
		return list;
	}

}
