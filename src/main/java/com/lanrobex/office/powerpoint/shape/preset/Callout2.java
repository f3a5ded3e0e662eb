/*
 * Builds a callout geometry from a filled, unstroked rectangle over the whole shape and an
 * explicitly stroked leader polyline through three points. Six adjust values, taken from defaults,
 * explicit doubles or an adj1 to adj6 map, set those points. computeGuides scales them by the
 * current height and width into coordinate fields, and getPaths reads those fields, so
 * computeGuides must run first. getTextRect always returns the full box.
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
 * Unstroked full-box rectangle plus an unfilled, stroked two-segment polyline through three
 * adjustable points.
 */
public class Callout2 extends ShapeGeometry
{

	/**
	 * Odd-numbered adjusts scale by height, even-numbered by width, in thousandths of a percent.
	 */
	private double adjust1 = 18750;
	private double adjust2 = -8333;
	private double adjust3 = 18750;
	private double adjust4 = -16667;
	private double adjust5 = 112500;
	private double adjust6 = -46667;

	/**
	 * Leader points in shape units, written only by computeGuides; they stay 0 until it runs.
	 */
	private double y1,x1, y2, x2, y3, x3;

	
	public Callout2() {
		
	}

	/**
	 * Arguments are taken in adj order, y then x for each point, and are not range-checked.
	 */
	public Callout2(double adjust1, double adjust2, double adjust3, double adjust4, double adjust5, double adjust6) {
		this();
		this.adjust1 = adjust1;
		this.adjust2 = adjust2;
		this.adjust3 = adjust3;
		this.adjust4 = adjust4;
		this.adjust5 = adjust5;
		this.adjust6 = adjust6;
	}

	/**
	 * Keys adj1..adj6 override defaults only when present; non-Double values throw
	 * ClassCastException.
	 */
	public Callout2(Map adjValues) {
		this();
		Double   adj1 = (Double) adjValues.get("adj1");
		Double   adj2 = (Double) adjValues.get("adj2");
		Double   adj3 = (Double) adjValues.get("adj3");
		Double   adj4 = (Double) adjValues.get("adj4");
		Double   adj5 = (Double) adjValues.get("adj5");
		Double   adj6 = (Double) adjValues.get("adj6");
		if(adj1 != null) {
			adjust1 = adj1;
		}
		if(adj2 != null) {
			adjust2 = adj2;
		}
		if(adj3 != null) {
			adjust3 = adj3;
		}
		if(adj4 != null) {
			adjust4 = adj4;
		}
		if(adj5 != null) {
			adjust5 = adj5;
		}
		if(adj6 != null) {
			adjust6 = adj6;
		}

	}

	@Override
	public final void computeGuides() {

		// Example: with width 300 and height 200, the defaults give (x1, y1) about (-25, 37.5) and
		// (x3, y3) about (-140, 225).
		y1 = adjust1*(height)/100000;
		x1 = adjust2*(width)/100000;
		y2 = adjust3*(height)/100000;
		// Because adjust1 and adjust3 default to the same 18750, y1 equals y2. The first segment
		// is therefore horizontal, from x about -25 to x about -50 on a 300-wide shape.
		x2 = adjust4*(width)/100000;
		y3 = adjust5*(height)/100000;
		x3 = adjust6*(width)/100000;
		
	}
	
	
	@Override
	public final List getPaths() {
		// The list holds the rectangle first and the leader second.
		List paths = new ArrayList();
		{
			final PathBuilder pathBuilder = new PathBuilder();
			// Stroke is off and the default fill is kept, so the rectangle only supplies the
			// filled area.
			pathBuilder.setStroke(false);

			pathBuilder.add(new MoveTo(0, 0));
			pathBuilder.add(new LineTo(width, 0));
			pathBuilder.add(new LineTo(width, height));
			pathBuilder.add(new LineTo(0, height));
			pathBuilder.add(new ClosePath());
			paths.add(pathBuilder);
		}
		{
			final PathBuilder pathBuilder = new PathBuilder();
			// Stroke is set on explicitly and fill is turned off, so this open path draws only as
			// a line.
			pathBuilder.setStroke(true);
			pathBuilder.setFillMode(FillMode.None);
			// Points are used as computed and may lie outside the box; getBounds still reports
			// just the box.
			pathBuilder.add(new MoveTo(x1, y1));
			pathBuilder.add(new LineTo(x2, y2));
			pathBuilder.add(new LineTo(x3, y3));
			paths.add(pathBuilder);
		}
		return paths;
	}
	
	@Override
	public final Rect2 getTextRect() {
		return new Rect2(0, 0, (int) width, (int) height);
	}

}
