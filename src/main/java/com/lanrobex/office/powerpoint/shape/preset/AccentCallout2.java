/*
 * Builds a callout with a bent leader: a box, a vertical line at innerX, and an open two-segment
 * line from (innerX, innerY) through (notchX, notchY) to (rightX, bottomY). Six adjusts are set by
 * field initializers or the constructors and are scaled in computeGuides. getPaths reads the guide
 * fields, so it relies on computeGuides having run for the current size.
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

/**
 * AccentCallout2 preset: a filled box plus callout lines whose points come from six adjustments as
 * fractions of 100000 of width or height.
 */
public class AccentCallout2 extends ShapeGeometry {
	/**
	 * The defaults live in these initializers, which is why the no-argument constructor has an
	 * empty body. Odd-numbered adjusts scale the height and even-numbered ones scale the width.
	 */
	private double adj1 = 18750.0;
	/**
	 * Negative defaults place the line points left of the box, and adj5 112500 places bottomY
	 * below it.
	 */
	private double adj2 = -8333.0;
	private double adj3 = 18750.0;
	private double adj4 = -16667.0;
	private double adj5 = 112500.0;
	private double adj6 = -46667.0;
	/**
	 * innerX and innerY start the callout, and innerX also places the vertical line; notchX and
	 * notchY are the bend; rightX and bottomY are the end.
	 */
	private double innerY;
	private double innerX;
	private double notchY;
	private double notchX;
	private double bottomY;
	private double rightX;

	public AccentCallout2() {
	}

	/**
	 * this() adds nothing beyond the field initializers, and all six of those values are replaced
	 * here.
	 */
	public AccentCallout2(double adj1, double adj2, double adj3, double adj4, double adj5, double adj6) {
		this();
		this.adj1 = adj1;
		this.adj2 = adj2;
		this.adj3 = adj3;
		this.adj4 = adj4;
		this.adj5 = adj5;
		this.adj6 = adj6;
	}

	/**
	 * Values are cast from a raw Map, so a non-Double value throws ClassCastException and a null
	 * map throws NullPointerException. Missing keys keep the initializer values.
	 */
	public AccentCallout2(Map avLst) {
		this();

		final Double adj1Ref = (Double) avLst.get("adj1");
		if (adj1Ref != null) {
			this.adj1 = adj1Ref;
		}

		final Double adj2Ref = (Double) avLst.get("adj2");
		if (adj2Ref != null) {
			this.adj2 = adj2Ref;
		}

		final Double adj3Ref = (Double) avLst.get("adj3");
		if (adj3Ref != null) {
			this.adj3 = adj3Ref;
		}

		final Double adj4Ref = (Double) avLst.get("adj4");
		if (adj4Ref != null) {
			this.adj4 = adj4Ref;
		}

		final Double adj5Ref = (Double) avLst.get("adj5");
		if (adj5Ref != null) {
			this.adj5 = adj5Ref;
		}

		final Double adj6Ref = (Double) avLst.get("adj6");
		if (adj6Ref != null) {
			this.adj6 = adj6Ref;
		}
	}

	@Override
	public final void computeGuides() {
		// x1 = l + w*adj2/100,000
		// y1 = t + h*adj1/100,000
		// x2 = l + w*adj4/100,000
		// y2 = t + h*adj3/100,000
		// x3 = l + w*adj6/100,000
		// y3 = t + h*adj5/100,000
		innerY = 0 + height * adj1 / 100000;
		// No adjustment is pinned, so any point may fall outside the box; with width 200 and adj2
		// -8333, innerX = -16.666.
		innerX = 0 + width * adj2 / 100000;
		// With height 120, adj3 18750 gives notchY = 22.5, and adj5 112500 gives bottomY = 135,
		// which is 15 below the bottom edge.
		notchY = 0 + height * adj3 / 100000;
		notchX = 0 + width * adj4 / 100000;
		bottomY = 0 + height * adj5 / 100000;
		rightX = 0 + width * adj6 / 100000;
	}

	@Override
	public final Rect2 getTextRect() {
		// The text area is always the full box, truncated to int, whatever the adjusts are.
		return new Rect2(0, 0, (int) width, (int) height);
	}

	@Override
	public final List getPaths() {
		// Three builders are added in order: box, vertical line, callout line.
		List paths = new ArrayList();

		// box
		PathBuilder path = new PathBuilder();
		// Only extrusion is changed on the box, so its fill and stroke keep PathBuilder's
		// defaults.
		path.setExtrusionOk(false);
		path.add(new MoveTo(0, 0));
		path.add(new LineTo(width, 0));
		path.add(new LineTo(width, height));
		path.add(new LineTo(0, height));
		path.add(new ClosePath());
		paths.add(path);

		// vertical line at x1
		path = new PathBuilder();
		path.setExtrusionOk(false);
		path.setFillMode(FillMode.None);
		// The ClosePath comes right after the MoveTo, before the LineTo.
		path.add(new MoveTo(innerX, 0));
		path.add(new ClosePath());
		path.add(new LineTo(innerX, height));
		paths.add(path);

		// callout line
		path = new PathBuilder();
		path.setExtrusionOk(false);
		path.setFillMode(FillMode.None);
		// The callout runs from (innerX, innerY) to (notchX, notchY) and on to (rightX, bottomY);
		// it is open and unfilled.
		path.add(new MoveTo(innerX, innerY));
		path.add(new LineTo(notchX, notchY));
		// Nothing closes this path, so the end point is not joined back to (innerX, innerY).
		path.add(new LineTo(rightX, bottomY));
		paths.add(path);

		return paths;
	}
}
