/*
 * Builds a fixed plus-sign glyph in its own 10 by 10 path space, independent of the shape's size.
 * Each call to getPaths builds a new list holding first the stroke-only cross and then an
 * unstroked, filled square. computeGuides does nothing, and getTextRect returns null, so the shape
 * has no text area.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

/**
 * Draws a plus sign as two stroked-only segments over an invisible filled square, both in a fixed
 * 10 by 10 path space.
 */
public class ChartPlus extends ShapeGeometry
{
	public ChartPlus()
	{
	}

	@Override
	public final void computeGuides()
	{
		// fixed 10x10 path space, no guides to compute
	}

	@Override
	public final Rect2 getTextRect()
	{
		// No text rectangle, so callers must handle null.
		return null;
	}

	@Override
	public final List getPaths()
	{
		List list = new ArrayList();
		PathBuilder p1 = new PathBuilder();
		// The plus lines are stroke only: no fill and no extrusion, since two open segments
		// enclose no area.
		p1.setExtrusionOk(false);
		p1.setFillMode(FillMode.None);
		// The points below use 0..10 coordinates in this 10 by 10 path space, not the shape's own
		// width and height.
		p1.setWidth(10D);
		p1.setHeight(10D);
		p1.add(new MoveTo(5D, 0.0D));
		p1.add(new LineTo(5D, 10D));
		// A second MoveTo starts a separate segment, so the two bars are not joined into one
		// polyline.
		p1.add(new MoveTo(0.0D, 5D));
		p1.add(new LineTo(10D, 5D));
		list.add(p1);
		PathBuilder p2 = new PathBuilder();
		// Both paths declare the same 10 by 10 space, so the cross spans the square exactly and
		// crosses at its centre (5, 5).
		p2.setWidth(10D);
		p2.setHeight(10D);
		// The square is filled but never stroked, so it gives the shape a hit area without drawing
		// an outline.
		p2.setStroke(false);
		p2.add(new MoveTo(0.0D, 0.0D));
		p2.add(new LineTo(0.0D, 10D));
		p2.add(new LineTo(10D, 10D));
		p2.add(new LineTo(10D, 0.0D));
		p2.add(new ClosePath());
		list.add(p2);
		return list;
	}
}
