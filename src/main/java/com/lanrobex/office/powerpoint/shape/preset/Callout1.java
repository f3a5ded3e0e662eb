/*
 * Builds a callout geometry from a filled, unstroked rectangle over the whole shape and one
 * stroked leader segment. Four adjust values, taken from defaults, explicit doubles or an adj1 to
 * adj4 map, set the segment's ends. computeGuides scales them into shape units and stores them.
 * getPaths reads those stored values, so computeGuides must run first and after every resize.
 * getTextRect returns the full box.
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

public class Callout1 extends ShapeGeometry {
	
	private double topY;
	
	/**
	 * firstAdj sets topY, secondAdj leftX, thirdAdj bottomY and fourthAdj rightX, even though the
	 * fields are listed in a different order. Each adjust is in 1/100000 of the height for y
	 * values and of the width for x values.
	 */
	private double firstAdj = 18750;
	
	private double leftX;
	
	private double secondAdj = -8333;
	
	private double rightX;
	
	private double thirdAdj = 112500;
	
	private double bottomY;
	
	private double fourthAdj = -38333;
	
	
	/**
	 * Arguments are stored in adj order with no range check.
	 */
	public Callout1(double firstAdj, double secondAdj, double thirdAdj,
			double fourthAdj) {
		this();
		this.firstAdj = firstAdj;
		this.secondAdj = secondAdj;
		this.thirdAdj = thirdAdj;
		this.fourthAdj = fourthAdj;
	}
	
	public Callout1() {
		
	}
	/**
	 * Keys adj1 to adj4 override the defaults only when present. A value that is not a Double
	 * throws ClassCastException.
	 */
	public Callout1(Map avList) {
		this();
		Double adj1 = (Double) avList.get("adj1");
		if(adj1!=null){
			this.firstAdj = adj1;
		}
		
		Double adj2 = (Double) avList.get("adj2");
		if(adj2!=null){
			this.secondAdj = adj2;
		}

		Double adj3 = (Double) avList.get("adj3");
		if(adj3!=null){
			this.thirdAdj = adj3;
		}

		Double adj4 = (Double) avList.get("adj4");
		if(adj4!=null){
			this.fourthAdj = adj4;
		}
		
	}


	@Override
	public final void computeGuides() {
		// Line end points, adjust values are in 1/100000 of the shape size.
		this.topY = height * this.firstAdj / 100000;
		this.leftX = width * this.secondAdj / 100000;
		this.bottomY = height * this.thirdAdj / 100000;
		// With the defaults on a 300 by 200 shape, the segment runs from about (-25, 37.5) to
		// about (-115, 225), entirely left of the box.
		this.rightX = width * this.fourthAdj / 100000;
		
		
	}

	@Override
	public final Rect2 getTextRect() {
		// Text uses the whole box whatever the line ends are.
		return new Rect2(0, 0, (int)width, (int)height);
	}

	@Override
	public final List getPaths() {
		// A new list is built per call, holding the rectangle first and the leader second.
		List<PathBuilder> paths = new ArrayList<PathBuilder>();
		{
			// The fill path is just the bounding rectangle with no stroke; only the second path is
			// drawn as a line.
			final PathBuilder p = new PathBuilder();
			p.setExtrusionOk(false);
			p.setStroke(false);
			p.add(new MoveTo(0, 0));
			p.add(new LineTo(width, 0));
			p.add(new LineTo(width, height));
			p.add(new LineTo(0, height));
			p.add(new ClosePath());
			paths.add(p);
		}
		{
			// This path is left open, so setting FillMode.None keeps the line from being filled.
			final PathBuilder p = new PathBuilder();
			p.setExtrusionOk(false);
			p.setFillMode(FillMode.None);	
			p.add(new MoveTo(leftX, topY));
			p.add(new LineTo(rightX, bottomY));
			paths.add(p);
		}
		return paths;
	}

}
