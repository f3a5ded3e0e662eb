/*
 * Builds a left-pointing block arrow: computeGuides turns a shaft-thickness adjustment and a
 * head-length adjustment into coordinates, and getPaths and getTextRect read them, so it must run
 * first. The outline starts at the tip in the middle of the left edge and goes around the head and
 * the shaft.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

public class LeftArrow extends ShapeGeometry {

	private double upperY;
	/**
	 * Shaft thickness as a share of height in 100000ths; 50000 makes the shaft half as tall as the
	 * shape.
	 */
	private double adjust1;
	/**
	 * Head length in 100000ths of the shorter side.
	 */
	private double adjust2;
	private double lowerY;
	private double maxAdjust2;
	private double innerX;
	private double insetX;

	public LeftArrow() {
		adjust1 = 50000;
		adjust2 = 50000;
	}

	public LeftArrow(double adjust1, double adjust2) {
		this();
		this.adjust1 = adjust1;
		this.adjust2 = adjust2;
	}

	public LeftArrow(Map avmap) {
		this();

		Double avadj1 = (Double) avmap.get("adj1");
		if (avadj1 != null)
			adjust1 = (double) avadj1;
		Double avadj2 = (Double) avmap.get("adj2");
		if (avadj2 != null)
			adjust2 = (double) avadj2;
	}

	@Override
	public final void computeGuides() {
		// Caps the head length at the full width: for a 200 by 100 shape the cap is 200000, twice
		// the shorter side.
		maxAdjust2 = 100000 * width / Math.min(width, height);
		double adj1 = adjust1;
		if (adj1 < 0)
			adj1 = 0;
		else if (adj1 > 100000)
			adj1 = 100000;
		double adj2 = adjust2;
		if (adj2 < 0)
			adj2 = 0;
		else if (adj2 > maxAdjust2)
			adj2 = maxAdjust2;

		insetX = 0 + Math.min(width, height) * adj2 / 100000;
		upperY = 0 + (height / 2) - adj1 * height / 200000;
		lowerY = (height / 2) + adj1 * height / 200000;
		// This is the x where the head's slanted upper edge meets the shaft's top; for 200 by 100
		// with defaults, insetX 50 and upperY 25 give 50 - 50*25/50 = 25.
		innerX = insetX + 0 - insetX * upperY / (height / 2);
	}

	@Override
	public final Rect2 getTextRect() {
		// The text box runs from that meeting point to the right end, across the shaft's height.
		return new Rect2((int) innerX, (int) upperY, (int) width, (int) lowerY);
	}

	@Override
	public final List getPaths() {
		List paths = new ArrayList();
		PathBuilder path = new PathBuilder();
		path.add(new MoveTo(0d, height / 2));
		path.add(new LineTo(insetX, 0));
		path.add(new LineTo(insetX, upperY));
		path.add(new LineTo(width, upperY));
		path.add(new LineTo(width, lowerY));
		path.add(new LineTo(insetX, lowerY));
		path.add(new LineTo(insetX, height));
		path.add(new ClosePath());
		paths.add(path);
		return paths;
	}

}
