/*
 * Builds a callout geometry made of a filled, unstroked rectangle over the whole shape and a
 * stroked, unfilled leader through three points. Six adjust values, taken from defaults, explicit
 * doubles or an adj1 to adj6 map, set those points. computeGuides scales each value by the shape's
 * height or width and stores the six coordinates. getPaths only reads those coordinates, so
 * computeGuides must run after the size is known. getTextRect ignores the leader and returns the
 * full box.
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

public class BorderCallout2 extends ShapeGeometry {
	
	/**
	 * The three leader points in shape units; set by computeGuides and read only by getPaths.
	 */
	private double pointOneX;
	
	private double pointOneY;
	
	private double pointTwoX;
	
	private double pointTwoY;
	
	private double pointThreeX;
	
	private double pointThreeY;
	
	/**
	 * Defaults are in 1/100000 of a side. Odd-numbered adjusts go with height and give a y;
	 * even-numbered ones go with width and give an x. A negative value puts the point left of or
	 * above the box.
	 */
	private double firstAdj = 18750;
	
	private double secondAdj = -8333;
	
	private double thirdAdj = 18750;
	
	private double fourthAdj = -16667;
	
	private double fifthAdj = 112500;
	
	private double sixthAdj = -46667;
	
	
	
	/**
	 * Values are stored as given with no range check; even a very large value only moves a point
	 * far outside the box.
	 */
	public BorderCallout2(double firstAdj, double secondAdj, double thirdAdj,
			double fourthAdj, double fifthAdj, double sixthAdj) {
		this();
		this.firstAdj = firstAdj;
		this.secondAdj = secondAdj;
		this.thirdAdj = thirdAdj;
		this.fourthAdj = fourthAdj;
		this.fifthAdj = fifthAdj;
		this.sixthAdj = sixthAdj;
	}
	
	public BorderCallout2() {
		
	}
	/**
	 * Keys adj1 to adj6 map in order onto firstAdj to sixthAdj. An absent key keeps its default,
	 * and a value that is not a Double throws ClassCastException at its cast.
	 */
	public BorderCallout2(Map avList) {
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
		
		Double adj5 = (Double) avList.get("adj5");
		if(adj5!=null){
			this.fifthAdj = adj5;
		}
		
		Double adj6 = (Double) avList.get("adj6");
		if(adj6!=null){
			this.sixthAdj = adj6;
		}


	}

	@Override
	public final void computeGuides() {
		// Line points, adjust values are in 1/100000 of the shape size.
		this.pointOneY = height * this.firstAdj / 100000;
		this.pointOneX = width * this.secondAdj / 100000;
		
		this.pointTwoY = height * this.thirdAdj / 100000;
		// With the defaults on a 300 by 200 shape, points one and two share y 37.5 because
		// firstAdj and thirdAdj are both 18750. The first segment is therefore horizontal, from
		// about x -25 to about x -50.
		this.pointTwoX = width * this.fourthAdj / 100000;
		
		this.pointThreeY = height * this.fifthAdj / 100000;
		// Continuing the same example, point three is about (-140, 225), below and left of the
		// box.
		this.pointThreeX = width * this.sixthAdj / 100000;
	}

	@Override
	public final Rect2 getTextRect() {
		// Text always spans the full shape, independent of the six points.
		return new Rect2(0, 0, (int)width, (int)height);
	}

	@Override
	public final List getPaths() {
	
		List<PathBuilder> paths = new ArrayList<PathBuilder>();
		{
			// Only the bounding rectangle is filled; the bent line is stroked separately.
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
			// The three points make an open polyline of two segments, in adj order: point one to
			// two to three.
			final PathBuilder p = new PathBuilder();
			// The leader keeps the builder's default stroke and only turns fill off, so it draws
			// as a line only.
			p.setExtrusionOk(false);
			p.setFillMode(FillMode.None);	
			p.add(new MoveTo(pointOneX, pointOneY));
			p.add(new LineTo(pointTwoX, pointTwoY));
			p.add(new LineTo(pointThreeX, pointThreeY));
			paths.add(p);
		}
		return paths;
	}

}
