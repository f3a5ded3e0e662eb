/*
 * Builds an accent callout: a box, a vertical line at x1, and an open polyline through four guide
 * points. Eight adjusts, either from field initializers or supplied by a constructor, are scaled
 * by width and height in computeGuides into x1..x4 and y1..y4. getPaths then turns those fields
 * into three PathBuilder objects, so computeGuides must run after sizing and before getPaths.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

/**
 * This shape is a rectangle with a vertical line and a three-segment polyline set by eight adjust
 * values. Odd adjusts scale the height and even adjusts scale the width.
 */
public class AccentCallout3 extends ShapeGeometry {

	/**
	 * Guide coordinates read by getPaths. They stay at 0.0 until computeGuides runs.
	 */
	private double	x1;
	private double	y1;
	private double	x2;
	private double	y2;
	private double	x3;
	private double	y3;
	private double	x4;
	private double	y4;

	// adjust values are in 1/100000 of the shape's width or height
	private double	adjust1	= 18750;
	/**
	 * Negative defaults put the x points to the left of the box, so the polyline reaches outside
	 * the rectangle.
	 */
	private double	adjust2	= -8333;
	private double	adjust3	= 18750;
	private double	adjust4	= -16667;
	private double	adjust5	= 100000;
	private double	adjust6	= -16667;
	private double	adjust7	= 112963;
	private double	adjust8	= -8333;

	/**
	 * The body is empty because the field initializers already hold every default.
	 */
	public AccentCallout3() {

	}

	/**
	 * Each value is taken in the same 1/100000 units as the defaults, with no range check.
	 */
	public AccentCallout3(double adjust1, double adjust2, double adjust3, double adjust4, double adjust5,
			double adjust6, double adjust7, double adjust8) {
		// this() runs no code of its own, so the initializers are the only values that get
		// replaced here.
		this();
		this.adjust1 = adjust1;
		this.adjust2 = adjust2;
		this.adjust3 = adjust3;
		this.adjust4 = adjust4;
		this.adjust5 = adjust5;
		this.adjust6 = adjust6;
		this.adjust7 = adjust7;
		this.adjust8 = adjust8;
	}

	/**
	 * Keys missing from the map, or mapped to null, leave the default. A null map throws when the
	 * first lookup runs.
	 */
	public AccentCallout3(Map<String, Double> adjusts) {
		this();
		Double adjust1 = adjusts.get("adj1"); //$NON-NLS-1$
		if (adjust1 != null) {
			// The explicit cast unboxes the Double, and the null check above keeps this from
			// throwing.
			this.adjust1 = (double) adjust1;
		}

		Double adjust2 = adjusts.get("adj2"); //$NON-NLS-1$
		if (adjust2 != null) {
			this.adjust2 = (double) adjust2;
		}

		Double adjust3 = adjusts.get("adj3"); //$NON-NLS-1$
		if (adjust3 != null) {
			this.adjust3 = (double) adjust3;
		}

		Double adjust4 = adjusts.get("adj4"); //$NON-NLS-1$
		if (adjust4 != null) {
			this.adjust4 = (double) adjust4;
		}

		Double adjust5 = adjusts.get("adj5"); //$NON-NLS-1$
		if (adjust5 != null) {
			this.adjust5 = (double) adjust5;
		}

		Double adjust6 = adjusts.get("adj6"); //$NON-NLS-1$
		if (adjust6 != null) {
			this.adjust6 = (double) adjust6;
		}

		Double adjust7 = adjusts.get("adj7"); //$NON-NLS-1$
		if (adjust7 != null) {
			this.adjust7 = (double) adjust7;
		}

		Double adjust8 = adjusts.get("adj8"); //$NON-NLS-1$
		if (adjust8 != null) {
			this.adjust8 = (double) adjust8;
		}
	}

	@Override
	public final void computeGuides() {
		// Each guide is the adjust value scaled from 1/100000. For example, with height 200 and
		// adjust1 18750, y1 is 37.5.
		y1 = this.height * adjust1 / 100000;
		// With width 300, the default adjust2 gives x1 = -24.999, so both the vertical line and
		// the polyline start left of the box.
		x1 = this.width * adjust2 / 100000;
		y2 = this.height * adjust3 / 100000;
		x2 = this.width * adjust4 / 100000;
		y3 = this.height * adjust5 / 100000;
		x3 = this.width * adjust6 / 100000;
		// With height 200, the default adjust7 112963 gives y4 = 225.926, past the bottom edge at
		// 200.
		y4 = this.height * adjust7 / 100000;
		x4 = this.width * adjust8 / 100000;
	}

	@Override
	public final Rect2 getTextRect() {

		// The text area ignores the adjusts and covers the whole box, with width and height
		// truncated by the int cast.
		return new Rect2(0, 0, (int) width, (int) height);
	}

	@Override
	public final List getPaths() {
		// The list is returned as box, vertical line, polyline; new objects are built on every
		// call.
		List paths = new ArrayList();
		// Only extrusion is set on the box, so its fill and stroke are left to PathBuilder's
		// defaults.
		PathBuilder path = new PathBuilder();
		path.setExtrusionOk(false);
		path.add(new MoveTo(0, 0));
		path.add(new LineTo(width, 0));
		path.add(new LineTo(width, height));
		path.add(new LineTo(0, height));
		path.add(new ClosePath());
		paths.add(path);
		PathBuilder path2 = new PathBuilder();
		path2.setExtrusionOk(false);
		path2.setFillMode(FillMode.None);
		// The line runs from (x1, 0) to (x1, height), so it stays at the same x as the start of
		// the polyline.
		path2.add(new MoveTo(x1, 0));
		path2.add(new ClosePath());
		path2.add(new LineTo(x1, height));
		// The second path ends here; its ClosePath comes before the LineTo, so the last element is
		// the vertical segment.
		paths.add(path2);
		PathBuilder path3 = new PathBuilder();
		path3.setExtrusionOk(false);
		path3.setFillMode(FillMode.None);
		// The polyline is left open and unfilled. It joins the four guide points in order, and
		// with the default values the last point falls below the box.
		path3.add(new MoveTo(x1, y1));
		path3.add(new LineTo(x2, y2));
		path3.add(new LineTo(x3, y3));
		path3.add(new LineTo(x4, y4));
		paths.add(path3);

		return paths;
	}
}
