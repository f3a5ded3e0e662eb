/*
 * Describes a rectangle with its bottom-right corner cut off and a small shaded triangle folded
 * under the cut. computeGuides clamps the adjustment and derives the cut points and the fold tip
 * from it. getPaths builds three layers from those points: a filled body with no stroke, the
 * filled fold triangle, and an unfilled outline drawn on top. getTextRect and getPaths read only
 * fields that computeGuides sets, so it must be called first.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FoldedCorner extends ShapeGeometry {
	/**
	 * Adjustment in 100000ths of the shorter side; 16667 gives a cut of about one sixth of it.
	 */
	private double adjustment = 16667.0;
	private double cutX;
	private double cutY;
	private double tipX;
	private double tipY;

	public FoldedCorner() {
	}

	/**
	 * The value is stored as given; it is clamped only when computeGuides runs.
	 */
	public FoldedCorner(double adj) {
		this();
		this.adjustment = adj;
	}

	/**
	 * A missing "adj" key leaves the default; a value that is not a Double throws
	 * ClassCastException.
	 */
	public FoldedCorner(Map adj) {
		this();
		// A null map throws NullPointerException at this lookup.
		Double val = (Double) adj.get("adj");
		if (val != null)
			this.adjustment = val.doubleValue();
	}

	@Override
	public final void computeGuides() {
		double adj = adjustment;
		// Clamped to 0..50000 so the cut never exceeds half the shorter side.
		if (adj < 0.0)
			adj = 0.0;
		else if (adj > 50000.0)
			adj = 50000.0;
		// With width 200, height 100 and adj 16667 the cut length is about 16.7.
		double length = Math.min(width, height) * adj / 100000;
		// The folded tip sits one fifth of the cut length in from the cut edge.
		double dx = 1.0 * length / 5;
		// Continuing the 200 by 100 example with a cut length of about 16.7, cutX is 183.3, tipX
		// 186.7, cutY 83.3 and tipY 86.7.
		cutX = 0 + width - length;
		tipX = 0 + dx + (width - length);
		cutY = 0 + height - length;
		tipY = 0 + dx + (height - length);
	}

	@Override
	public final Rect2 getTextRect() {
		// Text stops above the cut, using the full width.
		return new Rect2(0, 0, (int) width, (int) cutY);
	}

	@Override
	public final List getPaths() {
		List list = new ArrayList();

		PathBuilder pathA = new PathBuilder();

		// The body is fill only and takes no extrusion; the visible edge comes from the third
		// path, so this one draws no stroke.
		pathA.setExtrusionOk(false);
		pathA.setStroke(false);

		pathA.add(new MoveTo(0.0, 0.0));

		pathA.add(new LineTo(width, 0.0));

		pathA.add(new LineTo(width, cutY));

		pathA.add(new LineTo(cutX, height));

		pathA.add(new LineTo(0.0, height));
		
		pathA.add(new ClosePath());

		list.add(pathA);

		PathBuilder pathB = new PathBuilder();

		pathB.setExtrusionOk(false);
		// The fold triangle is filled with a darkened shade so it reads as folded under.
		pathB.setFillMode(FillMode.DarkenLess);
		pathB.setStroke(false);

		pathB.add(new MoveTo(cutX, height));
		pathB.add(new LineTo(tipX, tipY));
		pathB.add(new LineTo(width, cutY));
		pathB.add(new ClosePath());
		list.add(pathB);

		PathBuilder pathC = new PathBuilder();
		pathC.setExtrusionOk(false);
		// FillMode.None makes this path a line only, drawn over the two filled layers added before
		// it.
		pathC.setFillMode(FillMode.None);

		// Outline traces the fold triangle and then the body, so it is not closed; the last
		// segment ends at the fold's start.
		pathC.add(new MoveTo(cutX, height));
		pathC.add(new LineTo(tipX, tipY));
		pathC.add(new LineTo(width, cutY));
		pathC.add(new LineTo(cutX, height));
		pathC.add(new LineTo(0.0, height));
		pathC.add(new LineTo(0.0, 0.0));
		pathC.add(new LineTo(width, 0.0));
		pathC.add(new LineTo(width, cutY));
		list.add(pathC);
		return list;
	}
}
