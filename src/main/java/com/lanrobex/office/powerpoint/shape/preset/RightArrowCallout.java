/*
 * Builds a callout with a full-height rectangular stem at the left and a right-pointing arrow
 * leaving its right side, from four adjust values in 100000ths. computeGuides clamps adj2, then
 * adj1, then adj3, then adj4, because each later cap is computed from an earlier clamped value,
 * and it stores the resulting coordinates in fields. getTextRect and getPaths only read those
 * fields, so computeGuides must run first; before it runs every guide is 0. The outline is one
 * closed eleven-point polygon.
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
 * Arrow with a tall stem on the left and one arm to the right; the four adjust values are clamped
 * in order, each limit depending on earlier values.
 */
public class RightArrowCallout extends ShapeGeometry {
	private double adjust1 = 25000;
	private double adjust2 = 25000;
	private double adjust3 = 25000;
	/**
	 * adj4 sets the stem width in 100000ths of the full width, not of the shorter side as the
	 * other three do.
	 */
	private double adjust4 = 64977;

	private double topLeftY;
	private double maxAdjust1;
	private double maxAdjust2;
	private double topArmY;
	private double maxAdjust3;
	private double maxAdjust4;
	private double halfStemX;
	private double bottomLeftY;
	private double bottomArmY;
	private double stemX;
	private double rightArmX;

	public RightArrowCallout() {
	}

	public RightArrowCallout(double adj1, double adj2, double adj3, double adj4) {
		this();
		adjust1 = adj1;
		adjust2 = adj2;
		adjust3 = adj3;
		adjust4 = adj4;

	}

	/**
	 * Keys missing from the map keep the defaults, and a non-Double value throws
	 * ClassCastException.
	 */
	public RightArrowCallout(Map map) {
		this();

		Double tmpVal;
		tmpVal = (Double) map.get("adj1");
		if (tmpVal != null) adjust1 = tmpVal;
		tmpVal = (Double) map.get("adj2");
		if (tmpVal != null) adjust2 = tmpVal;
		tmpVal = (Double) map.get("adj3");
		if (tmpVal != null) adjust3 = tmpVal;
		tmpVal = (Double) map.get("adj4");
		if (tmpVal != null) adjust4 = tmpVal;
	}

	@Override
	public final void computeGuides() {

		// each adjust value is clamped to a range that depends on the previous ones
		maxAdjust1 = (50000 * height) / (Math.min(width, height));

		// adj2 is the head's half-height over the shorter side, capped at 50000*height/min(w,h) so
		// the head never exceeds the full height. A 400 by 200 box gives a cap of 50000, which is
		// a head half-height of 100.
		double adj2 = adjust2;
		if (adj2 < 0)
			adj2 = 0;
		else if (adj2 > maxAdjust1)
			adj2 = maxAdjust1;

		// The arm's full thickness may be at most twice the head's half-height, so the arm never
		// comes out wider than the head.
		maxAdjust2 = (((2 * adj2) / (1)));

		double adj1 = adjust1;
		if (adj1 < 0)
			adj1 = 0;
		else if (adj1 > maxAdjust2)
			adj1 = maxAdjust2;

		// Keeps the head length no longer than the width.
		maxAdjust3 = (width * 100000) / (Math.min(width, height));

		double adj3 = adjust3;
		if (adj3 < 0)
			adj3 = 0;
		else if (adj3 > maxAdjust3)
			adj3 = maxAdjust3;

		// The stem width may take only what the head leaves; with a 400 by 200 box and adj3 25000
		// the cap is 87500.
		maxAdjust4 = (100000 - ((Math.min(width, height) * adj3) / (width)));

		double adj4 = adjust4;
		if (adj4 < 0)
			adj4 = 0;
		else if (adj4 > maxAdjust4)
			adj4 = maxAdjust4;

		double v_0 = 0;

		double v_1 = width;
		double v_2 = height;

		// The head edges use min(w,h)*adj2/100000 but the arm uses adj1/200000, so adj1 is the
		// arm's full thickness. With a short side of 200 and adj1 and adj2 both 25000, the arm
		// spans 75..125 and the head 50..150 on a height of 200.
		topLeftY = (v_2 / 2) + v_0 - ((Math.min(v_1, v_2) * adj2) / 100000);
		topArmY = (v_2 / 2) + v_0 - ((Math.min(v_1, v_2) * adj1) / 200000);
		bottomArmY = (v_2 / 2) + ((Math.min(v_1, v_2) * adj1) / 200000) - v_0;
		bottomLeftY = (v_2 / 2) + ((Math.min(v_1, v_2) * adj2) / 100000) - v_0;
		// x of the head base, head length back from the right edge.
		rightArmX = v_1 + v_0 - ((Math.min(v_1, v_2) * adj3) / 100000);
		stemX = (v_1 * adj4) / 100000;
		halfStemX = (stemX * 1) / 2;
	}

	@Override
	public final Rect2 getTextRect() {
		// Text fills the stem, which spans the full height.
		return new Rect2(0, 0, (int) stemX, (int) height);
	}

	@Override
	public final List getPaths() {

		List l = new ArrayList();

		PathBuilder builder;

		builder = new PathBuilder();
		builder.add(new MoveTo(0, 0));
		builder.add(new LineTo(stemX, 0));
		builder.add(new LineTo(stemX, topArmY));
		builder.add(new LineTo(rightArmX, topArmY));
		builder.add(new LineTo(rightArmX, topLeftY));
		builder.add(new LineTo(width, height / 2));
		builder.add(new LineTo(rightArmX, bottomLeftY));
		builder.add(new LineTo(rightArmX, bottomArmY));
		builder.add(new LineTo(stemX, bottomArmY));
		builder.add(new LineTo(stemX, height));
		builder.add(new LineTo(0, height));
		builder.add(new ClosePath());
		l.add(builder);

		return l;
	}
}
