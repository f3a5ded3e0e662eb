/*
 * Draws an unstroked rectangle over the whole box and a stroked, unfilled polyline through four
 * points, each set by a pair of adjust values. Odd-numbered adjusts scale height into y
 * coordinates and even-numbered ones scale width into x coordinates, in units of 1/100000.
 * computeGuides fills the eight coordinate fields from the current size and getPaths reads them,
 * so computeGuides must run first. The text rectangle ignores the adjusts.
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
 * Unstroked full-box rectangle plus an unfilled, stroked three-segment polyline through four
 * adjustable points.
 */
public class BorderCallout3 extends ShapeGeometry
{

	/**
	 * The defaults trace a line that starts left of the box at 18.75% of the height and runs
	 * further left. It then drops to the bottom edge's level and ends below the box at x -8.333%.
	 */
	private double adjust1 = 18750;
	private double adjust2 = -8333;
	private double adjust3 = 18750;
	private double adjust4 = -16667;
	private double adjust5 = 100000;
	private double adjust6 = -16667;
	private double adjust7 = 112963;
	private double adjust8 = -8333;

	/**
	 * Guide coordinates are in the same units as width and height, and each stays zero until
	 * computeGuides runs.
	 */
	private double y1, x1, y2, x2, y3, x3, x4, y4;

	
	public BorderCallout3() {
		
	}

	public BorderCallout3(double adjust1, double adjust2, double adjust3, double adjust4, double adjust5, double adjust6, double adjust7, double adjust8) {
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
	 * Reads keys adj1 to adj8, and each absent or null key keeps its default. Any non-Double value
	 * throws ClassCastException.
	 */
	@SuppressWarnings("rawtypes")
	public BorderCallout3(Map adjValues) {
		this();
		Double   adj1 = (Double) adjValues.get("adj1");
		Double   adj2 = (Double) adjValues.get("adj2");
		Double   adj3 = (Double) adjValues.get("adj3");
		Double   adj4 = (Double) adjValues.get("adj4");
		Double   adj5 = (Double) adjValues.get("adj5");
		Double   adj6 = (Double) adjValues.get("adj6");
		Double   adj7 = (Double) adjValues.get("adj7");
		Double   adj8 = (Double) adjValues.get("adj8");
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
		if(adj7 != null) {
			adjust7 = adj7;
		}
		if(adj8 != null) {
			adjust8 = adj8;
		}

	}

	@Override
	public final void computeGuides() {

		// Example with width 400 and height 300: y4 = 112963*300/100000 = 338.889, past the bottom
		// edge at 300, and x2 = -16667*400/100000 = -66.668.
		y1 = adjust1*(height)/100000;
		x1 = adjust2*(width)/100000;
		y2 = adjust3*(height)/100000;
		x2 = adjust4*(width)/100000;
		y3 = adjust5*(height)/100000;
		x3 = adjust6*(width)/100000;
		y4 = adjust7*(height)/100000;
		x4 = adjust8*(width)/100000;
		
	}
	
	
	@Override
	public final List getPaths() {
		List paths = new ArrayList();
		{
			final PathBuilder pathBuilder = new PathBuilder();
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
			pathBuilder.setStroke(true);
			pathBuilder.setFillMode(FillMode.None);
			// Segments join in order from point 1 to 2 to 3 to 4. The path is not closed, so no
			// edge runs back to the start.
			pathBuilder.add(new MoveTo(x1, y1));
			pathBuilder.add(new LineTo(x2, y2));
			pathBuilder.add(new LineTo(x3, y3));
			pathBuilder.add(new LineTo(x4, y4));
			paths.add(pathBuilder);
		}
		return paths;
	}
	
	@Override
	public final Rect2 getTextRect() {
		return new Rect2(0, 0, (int) width, (int) height);
	}

}
