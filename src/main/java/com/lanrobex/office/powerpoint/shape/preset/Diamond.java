/*
 * Describes a four-point shape whose corners sit at the midpoints of the box's edges.
 * computeGuides fills the two three-quarter fields that getTextRect reads, so it has to run first;
 * getPaths reads width and height directly.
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

public class Diamond extends ShapeGeometry {

	private double threeQuarterWidth;
	private double threeQuarterHeight;

	@Override
	public final void computeGuides() {
		threeQuarterWidth = width * 3 / 4;
		threeQuarterHeight = height * 3 / 4;
	}

	@Override
	public final Rect2 getTextRect() {
		// The text area is inset by a quarter on each side: a 200 by 100 box gives 50, 25, 150 and
		// 75, each truncated to int.
		return new Rect2((int) (width / 4), (int) (height / 4), (int) (threeQuarterWidth), (int) (threeQuarterHeight));
	}

	@Override
	public final List getPaths() {
		List list = new ArrayList();
		PathBuilder path = new PathBuilder();
		path.add(new MoveTo(0, height / 2));
		path.add(new LineTo(width / 2, 0));
		path.add(new LineTo(width, height / 2));
		path.add(new LineTo(width / 2, height));
		path.add(new ClosePath());
		list.add(path);
		return list;
	}

}
