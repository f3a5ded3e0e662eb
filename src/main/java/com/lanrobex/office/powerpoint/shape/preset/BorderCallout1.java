/*
 * Produces an unstroked rectangle covering the box plus one stroked leader segment whose ends come
 * from four adjust values scaled by height and width. Constructors set the adjusts, computeGuides
 * converts them, and getPaths uses the results. So the guides must be computed after the size is
 * set and before paths are requested.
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
 * Same outline as AccentBorderCallout1 but with a single unfilled, stroked segment.
 */
public class BorderCallout1 extends ShapeGeometry
{

	/**
	 * The defaults put the leader start at (-8.333%, 18.75%) of width and height and its end at
	 * (-38.333%, 112.5%), left of and below the box.
	 */
	private double adjust1 = 18750;
	private double adjust2 = -8333;
	private double adjust3 = 112500;
	private double adjust4 = -38333;

	private double topY, leftX, rightX, bottomY;

	
	public BorderCallout1() {
		
	}

	public BorderCallout1(double adjust1, double adjust2, double adjust3, double adjust4) {
		this();
		this.adjust1 = adjust1;
		this.adjust2 = adjust2;
		this.adjust3 = adjust3;
		this.adjust4 = adjust4;
	}

	/**
	 * Only adj1 to adj4 are read, and absent keys keep the defaults above. A null map throws
	 * NullPointerException.
	 */
	public BorderCallout1(Map adjValues) {
		this();
		Double   adj1 = (Double) adjValues.get("adj1");
		Double   adj2 = (Double) adjValues.get("adj2");
		Double   adj3 = (Double) adjValues.get("adj3");
		Double   adj4 = (Double) adjValues.get("adj4");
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

	}

	@Override
	public final void computeGuides() {

		// Each guide is adjust times the box dimension divided by 100000; for example, adjust3 of
		// 112500 with height 80 gives bottomY 90.
		topY = adjust1*(height)/100000;
		leftX = adjust2*(width)/100000;
		bottomY = adjust3*(height)/100000;
		rightX = adjust4*(width)/100000;
		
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
			// Leader line from (leftX, topY) to (rightX, bottomY); it is stroked, not filled.
			pathBuilder.add(new MoveTo(leftX, topY));
			pathBuilder.add(new LineTo(rightX, bottomY));
			paths.add(pathBuilder);
		}
		return paths;
	}
	
	@Override
	public final Rect2 getTextRect() {
		// Text uses the whole box, and the casts truncate fractional sizes.
		return new Rect2(0, 0, (int) width, (int) height);
	}

}
