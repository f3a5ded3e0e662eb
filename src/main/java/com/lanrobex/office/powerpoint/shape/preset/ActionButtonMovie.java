/*
 * Builds the drawing for a button icon made of a single closed 19-vertex polygon, laid out on
 * guides inside a centred square whose side is three quarters of the shorter frame dimension.
 * computeGuides converts fixed offsets, in 21600ths of that side, into the x and y fields.
 * getPaths builds the same polygon three times from those fields, so guides must be computed for
 * the current size first. The four PathBuilders go in drawing order: frame plus polygon, darkened
 * polygon, polygon stroke and frame stroke.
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

/**
 * Geometry for an icon drawn inside the shape's box: a background rectangle, a filled outline, a
 * darkened copy of it, its stroke, and a border.
 */
public class ActionButtonMovie extends ShapeGeometry {
	private double y1;
	private double y2;
	private double y3;
	private double x1;
	private double x2;
	private double x3;
	private double x4;
	private double x8;
	private double x5;
	private double x6;
	private double y4;
	private double y5;
	private double y6;
	private double x7;
	private double y7;
	private double y8;
	/**
	 * innerTop is the polygon's topmost y; innerLeft and innerRight are the icon square's side
	 * edges and the polygon's horizontal extremes.
	 */
	private double innerTop;
	private double innerLeft;
	private double innerRight;

	/**
	 * For a 200 x 100 shape, d=75 and the icon square spans x 62.5 to 137.5 and y 12.5 to 87.5, so
	 * innerTop = 12.5 + 75 * 5280 / 21600, about 30.83, and x6 is about 134.01. A zero width or
	 * height collapses all guides onto the centre.
	 */
	@Override
	public final void computeGuides() {
		// the icon fills a centred square whose side is three quarters of the shorter side
		final double bevel = Math.min(width, height) * 3 / 8;
		// Top of the centred icon square; the icon's vertical guides are offsets from here.
		final double midB = height / 2 + 0 - bevel;
		innerLeft = width / 2 + 0 - bevel;
		innerRight = width / 2 + bevel - 0;
		// d is twice bevel, and the largest offset numerator, 20595, stays below 21600, so every x
		// guide lies strictly inside innerLeft and innerRight.
		final double d = Math.min(width, height) * 3 / 4;

		// outline offsets, in 1/21600 of the icon side
		final double bevelT = d * 1455 / 21600;
		final double bevelB = d * 1905 / 21600;
		final double bevelR = d * 2325 / 21600;
		final double bevelIn = d * 16155 / 21600;
		final double bevelOut = d * 17010 / 21600;

		// Offsets are fractions of the icon side d, so with d = 21600 each offset equals its
		// numerator, e.g. bevelL = 19335.
		final double bevelL = d * 19335 / 21600;
		final double bevelmR = d * 19725 / 21600;
		final double bevelW = d * 20595 / 21600;

		final double bevelT1 = d * 5280 / 21600;
		final double bevelmT = d * 5730 / 21600;
		final double bevelB1 = d * 6630 / 21600;

		final double bevelT2 = d * 7492 / 21600;
		final double bevelB2 = d * 9067 / 21600;
		final double bevelmT2 = d * 9555 / 21600;

		final double bevelT3 = d * 13342 / 21600;
		final double bevelB3 = d * 14580 / 21600;
		final double bevelmB = d * 15592 / 21600;

		// x guides grow with their offsets in the order x1 < x2 < x3 < x8 < x4 < x5 < x7 < x6; the
		// outline depends on this order, so renaming or reordering offsets changes the shape.
		this.x1 = innerLeft + bevelT - 0;
		this.x2 = innerLeft + bevelB - 0;
		this.x3 = innerLeft + bevelR - 0;
		this.x8 = innerLeft + bevelIn - 0;
		this.x4 = innerLeft + bevelOut - 0;
		this.x5 = innerLeft + bevelL - 0;
		this.x7 = innerLeft + bevelmR - 0;
		this.x6 = innerLeft + bevelW - 0;
		// y guides likewise run innerTop < y8 < y6 < y7 < y2 < y1 < y4 < y5 < y3 down the icon
		// square.
		this.innerTop = midB + bevelT1 - 0;
		this.y8 = midB + bevelmT - 0;
		this.y6 = midB + bevelB1 - 0;
		this.y7 = midB + bevelT2 - 0;
		this.y2 = midB + bevelB2 - 0;
		this.y1 = midB + bevelmT2 - 0;
		this.y4 = midB + bevelT3 - 0;
		this.y5 = midB + bevelB3 - 0;
		this.y3 = midB + bevelmB - 0;
	}

	@Override
	public final Rect2 getTextRect() {
		// Bounds cover the whole shape, truncated to whole units, not just the icon square.
		return new Rect2(0, 0, (int) width, (int) height);
	}

	@Override
	public final List getPaths() {
		// Built as List<PathBuilder> but handed back through the raw List return type.
		final List<PathBuilder> list = new ArrayList<PathBuilder>();
		// One variable is reused for every path, so each list.add must come before the variable is
		// reassigned to a new builder.
		PathBuilder builder;
		builder = new PathBuilder();
		// This first path only fills: the full rectangle plus the icon outline as two subpaths in
		// one builder.
		builder.setExtrusionOk(false);
		builder.setStroke(false);

		{
			builder.add(new MoveTo(0, 0));
			builder.add(new LineTo(width, 0));
			builder.add(new LineTo(width, height));
			builder.add(new LineTo(0, height));
			builder.add(new ClosePath());
		}

		// Same vertex list as the darkened path below, so both fills cover exactly the same
		// region.
		builder.add(new MoveTo(innerLeft, innerTop));
		builder.add(new LineTo(innerLeft, y1));
		builder.add(new LineTo(x1, y1));
		builder.add(new LineTo(x2, y2));
		builder.add(new LineTo(x3, y2));
		builder.add(new LineTo(x3, y3));
		builder.add(new LineTo(x4, y3));
		builder.add(new LineTo(x4, y4));
		builder.add(new LineTo(x5, y4));
		// The only vertices on innerRight are at y5 and y6, and the only ones on innerLeft are at
		// innerTop and y1, so those two short edges set the polygon's full width.
		builder.add(new LineTo(x6, y5));
		builder.add(new LineTo(innerRight, y5));
		builder.add(new LineTo(innerRight, y6));
		builder.add(new LineTo(x6, y6));
		builder.add(new LineTo(x7, y7));
		builder.add(new LineTo(x4, y7));
		builder.add(new LineTo(x4, y6));
		builder.add(new LineTo(x8, y8));
		builder.add(new LineTo(x2, y8));
		builder.add(new LineTo(x1, innerTop));
		builder.add(new ClosePath());
		list.add(builder);

		// Second fill over the icon alone with Darken, so the icon shows darker than the
		// background.
		builder = new PathBuilder();
		builder.setExtrusionOk(false);
		builder.setFillMode(FillMode.Darken);
		builder.setStroke(false);
		builder.add(new MoveTo(innerLeft, innerTop));
		builder.add(new LineTo(innerLeft, y1));
		builder.add(new LineTo(x1, y1));
		builder.add(new LineTo(x2, y2));
		builder.add(new LineTo(x3, y2));
		builder.add(new LineTo(x3, y3));
		builder.add(new LineTo(x4, y3));
		builder.add(new LineTo(x4, y4));
		builder.add(new LineTo(x5, y4));
		builder.add(new LineTo(x6, y5));
		builder.add(new LineTo(innerRight, y5));
		builder.add(new LineTo(innerRight, y6));
		builder.add(new LineTo(x6, y6));
		builder.add(new LineTo(x7, y7));
		builder.add(new LineTo(x4, y7));
		builder.add(new LineTo(x4, y6));
		builder.add(new LineTo(x8, y8));
		builder.add(new LineTo(x2, y8));
		builder.add(new LineTo(x1, innerTop));
		builder.add(new ClosePath());
		list.add(builder);

		// Stroke of the icon outline, walking the same vertices in reverse from innerLeft,
		// innerTop; no fill so only the edge is drawn.
		builder = new PathBuilder();
		builder.setExtrusionOk(false);
		builder.setFillMode(FillMode.None);
		builder.add(new MoveTo(innerLeft, innerTop));
		builder.add(new LineTo(x1, innerTop));
		builder.add(new LineTo(x2, y8));
		builder.add(new LineTo(x8, y8));
		builder.add(new LineTo(x4, y6));
		builder.add(new LineTo(x4, y7));
		builder.add(new LineTo(x7, y7));
		builder.add(new LineTo(x6, y6));
		builder.add(new LineTo(innerRight, y6));
		builder.add(new LineTo(innerRight, y5));
		builder.add(new LineTo(x6, y5));
		builder.add(new LineTo(x5, y4));
		builder.add(new LineTo(x4, y4));
		builder.add(new LineTo(x4, y3));
		builder.add(new LineTo(x3, y3));
		builder.add(new LineTo(x3, y2));
		builder.add(new LineTo(x2, y2));
		builder.add(new LineTo(x1, y1));
		builder.add(new LineTo(innerLeft, y1));
		builder.add(new ClosePath());
		list.add(builder);

		// Final path strokes the shape's full border and is the only one left without
		// setExtrusionOk(false).
		builder = new PathBuilder();
		builder.setFillMode(FillMode.None);
		builder.add(new MoveTo(0, 0));
		builder.add(new LineTo(width, 0));
		builder.add(new LineTo(width, height));
		builder.add(new LineTo(0, height));
		builder.add(new ClosePath());
		list.add(builder);

		return list;
	}
}
