/*
 * Defines the straight connector: it has no guides to compute, reports the whole box as its text
 * area, and returns one unfilled path with a single segment from the top-left corner to the
 * bottom-right corner.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

/**
 * Straight segment from the top-left to the bottom-right of the bounds, drawn with no fill.
 */
public class StraightConnector1 extends ShapeGeometry {

	public StraightConnector1() {
	}

	/**
	 * Left empty because getTextRect and getPaths read width and height directly.
	 */
	@Override
	public final void computeGuides() {
	}

	@Override
	public final Rect2 getTextRect() {
		// Text uses the whole bounding box, truncated to int.
		return new Rect2(0, 0, (int) width, (int) height);
	}

	@Override
	public final List<PathBuilder> getPaths() {
		List<PathBuilder> paths = new ArrayList<PathBuilder>();
		PathBuilder pathbuilder = new PathBuilder();
		// Set before the moves so the open path is stroked only.
		pathbuilder.setFillMode(FillMode.None);
		pathbuilder.add(new MoveTo(0, 0));
		pathbuilder.add(new LineTo(width, height));
		paths.add(pathbuilder);
		return paths;
	}

}
