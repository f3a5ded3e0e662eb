/*
 * Builds a rectangular frame whose band thickness is a share of the shorter side. computeGuides
 * clamps the adjustment and sets the thickness and inner edges that getTextRect and getPaths read,
 * so it must run first.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Frame extends ShapeGeometry {
	private double adjustment = 12500.0;
	private double thickness;
	private double innerBottom;
	private double innerRight;

	public Frame() {
	}

	public Frame(double adj) {
		this();
		this.adjustment = adj;
	}

	public Frame(Map adj) {
		this();
		// Reads the key "adj1"; a value that is not a Double throws ClassCastException.
		Double val = (Double) adj.get("adj1");
		if (val != null)
			this.adjustment = val.doubleValue();
	}

	@Override
	public final void computeGuides() {
		double adj = adjustment;
		if (adj < 0.0)
			adj = 0;
		else if (adj > 50_000.0)
			adj = 50_000.0;
		// With the clamp at 50000, the band is at most half the shorter side; a 200 by 100 shape
		// at the default gives 12.5.
		thickness = Math.min(width, height) * adj / 100_000;
		innerRight = 0 + width - thickness;
		innerBottom = 0 + height - thickness;
	}

	@Override
	public final Rect2 getTextRect() {
		return new Rect2((int) thickness,
				(int) thickness, (int) innerRight,
				(int) innerBottom);
	}

	@Override
	public final List getPaths() {
		List list = new ArrayList();

		PathBuilder path = new PathBuilder();

		path.add(new MoveTo(0.0, 0.0));
		path.add(new LineTo(width, 0.0));
		path.add(new LineTo(width, height));
		path.add(new LineTo(0.0, height));
		path.add(new ClosePath());

		// The inner rectangle runs the opposite way round from the outer one, so the hole stays
		// unfilled under both even-odd and nonzero fill.
		path.add(new MoveTo(thickness, thickness));
		path.add(new LineTo(thickness, innerBottom));
		path.add(new LineTo(innerRight, innerBottom));
		path.add(new LineTo(innerRight, thickness));

		path.add(new ClosePath());

		list.add(path);
		return list;
	}
}
