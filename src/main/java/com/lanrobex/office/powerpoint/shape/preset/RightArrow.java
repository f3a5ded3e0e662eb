/*
 * Builds a right-pointing block arrow outline from two adjust values in 100000ths. computeGuides
 * clamps them against the current width and height and stores guide coordinates in fields, which
 * getTextRect and getPaths then only read. computeGuides must run after the size is set and before
 * the other two, because until then every guide holds 0. The single path is a closed seven-point
 * polygon traced from the band's top-left corner.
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

/**
 * Arrow-like shape: a band of height adj1 ending in a triangular head of length adj2 relative to
 * the short side.
 */
public class RightArrow extends ShapeGeometry {
	/**
	 * With the defaults of 50000 the band is half the height and the head is half the shorter side
	 * long.
	 */
	private double adjust1 = 50000;
	private double adjust2 = 50000;

	private double innerTopY;
	private double tipX;
	private double maxAdjust;
	private double tipOuterX;
	private double bottomY;

	public RightArrow() {
	}

	public RightArrow(double adj1, double adj2) {
		this();
		adjust1 = adj1;
		adjust2 = adj2;

	}

	/**
	 * Keys missing from the map keep the defaults, and a present value that isn't a Double throws
	 * ClassCastException.
	 */
	public RightArrow(Map map) {
		this();

		Double tmpVal;
		tmpVal = (Double) map.get("adj1");
		if (tmpVal != null) adjust1 = tmpVal;
		tmpVal = (Double) map.get("adj2");
		if (tmpVal != null) adjust2 = tmpVal;
	}

	@Override
	public final void computeGuides() {

		// Cap for adj2 so the head length, min(w,h)*adj2/100000, never exceeds the width; a zero
		// width or height divides by zero.
		maxAdjust = (width * 100000) / (Math.min(width, height));

		// clamp the adjust values to their allowed ranges
		double adj1 = adjust1;
		if (adj1 < 0)
			adj1 = 0;
		else if (adj1 > 100000)
			adj1 = 100000;

		double adj2 = adjust2;
		if (adj2 < 0)
			adj2 = 0;
		else if (adj2 > maxAdjust)
			adj2 = maxAdjust;

		double v_0 = 0;

		double v_1 = width;
		double v_2 = height;

		// Head base x; with width 400, height 200 and adj2 50000 the head is 100 long, so tipX =
		// 300.
		tipX = v_1 + v_0 - ((Math.min(v_1, v_2) * adj2) / 100000);
		// The band is centred vertically: adj1 100000 makes it fill the height, and 0 collapses it
		// to the midline. Height 200 with adj1 50000 gives 50 and 150.
		innerTopY = (v_2 / 2) + v_0 - ((adj1 * v_2) / 200000);
		bottomY = (v_2 / 2) + ((adj1 * v_2) / 200000) - v_0;
		// x where the band edge meets the head slant, used as the right side of the text box.
		tipOuterX = ((innerTopY * ((Math.min(v_1, v_2) * adj2) / 100000)) / (v_2 / 2)) + tipX - v_0;
	}

	@Override
	public final Rect2 getTextRect() {
		// Text spans the band from the left edge to where the head narrows.
		return new Rect2(0, (int) innerTopY, (int) tipOuterX, (int) bottomY);
	}

	@Override
	public final List getPaths() {

		List l = new ArrayList();

		PathBuilder builder;

		builder = new PathBuilder();
		builder.add(new MoveTo(0, innerTopY));
		builder.add(new LineTo(tipX, innerTopY));
		builder.add(new LineTo(tipX, 0));
		builder.add(new LineTo(width, height / 2));
		builder.add(new LineTo(tipX, height));
		builder.add(new LineTo(tipX, bottomY));
		builder.add(new LineTo(0, bottomY));
		builder.add(new ClosePath());
		l.add(builder);

		return l;
	}
}
