/*
 * Provides a fixed geometry for a square crossed by both diagonals. computeGuides does nothing and
 * there is no text box. getPaths builds two paths in a 10 by 10 space: a square that is filled but
 * not stroked, and the two diagonals, which are stroked only. The square is inserted at index 0,
 * so it comes first in the returned list and the diagonals follow it.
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
 * Draws the two diagonals of a 10 by 10 square as stroked-only segments over an unstroked filled
 * square.
 */
public class ChartX extends ShapeGeometry
{
	public ChartX()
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
		p1.setExtrusionOk(false);
		// The diagonals enclose no area, so this path is neither filled nor extruded.
		p1.setFillMode(FillMode.None);
		// Width and height of 10 make the coordinates below relative to a 10 by 10 box, not to the
		// shape's real size.
		p1.setWidth(10D);
		p1.setHeight(10D);
		p1.add(new MoveTo(0.0D, 0.0D));
		p1.add(new LineTo(10D, 10D));
		// A fresh MoveTo keeps the second diagonal apart from the first.
		p1.add(new MoveTo(0.0D, 10D));
		p1.add(new LineTo(10D, 0.0D));
		list.add(p1);
		PathBuilder p2 = new PathBuilder();
		p2.setWidth(10D);
		p2.setHeight(10D);
		// The square is filled but not stroked, so its edges never appear.
		p2.setStroke(false);
		p2.add(new MoveTo(0.0D, 0.0D));
		p2.add(new LineTo(0.0D, 10D));
		p2.add(new LineTo(10D, 10D));
		p2.add(new LineTo(10D, 0.0D));
		p2.add(new ClosePath());
		// Inserting at index 0 puts the fill ahead of the diagonals. If paths are drawn in list
		// order, the lines land on top of the fill.
		list.add(0, p2);
		return list;
	}
}
