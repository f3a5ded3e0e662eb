/*
 * Builds a callout geometry from a filled, unstroked rectangle over the whole shape and a leader
 * polyline through four points. Eight adjust values, taken from defaults, explicit doubles or an
 * adj1 to adj8 map, set those points. computeGuides scales them by the current height and width
 * and stores them. getPaths reads only the stored points, so computeGuides must run first and
 * again after a resize. getTextRect returns the full box.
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

public class Callout3 extends ShapeGeometry {

	/**
	 * The four leader points in shape units; set by computeGuides and read by getPaths.
	 */
	private double pointOneX;

	private double pointOneY;

	private double pointTwoX;

	private double pointTwoY;

	private double pointThreeX;

	private double pointThreeY;

	private double pointFourX;

	private double pointFourY;

	/**
	 * The pairs (first, second), (third, fourth), (fifth, sixth) and (seventh, eighth) give the y
	 * and x of points one to four. Every default x is negative, so all four points lie left of the
	 * box, with point three level with the bottom edge and point four below it.
	 */
	private double firstAdj = 18750;

	private double secondAdj = -8333;

	private double thirdAdj = 18750;

	private double fourthAdj = -16667;

	private double fifthAdj = 100000;

	private double sixthAdj = -16667;

	private double seventhAdj = 112963;

	private double eighthAdj = -8333;
	
	/**
	 * Values are stored in adj order with no range check.
	 */
	public Callout3(double firstAdj, double secondAdj, double thirdAdj,
			double fourthAdj, double fifthAdj, double sixthAdj,
			double seventhAdj, double eighthAdj) {
		this();
		this.firstAdj = firstAdj;
		this.secondAdj = secondAdj;
		this.thirdAdj = thirdAdj;
		this.fourthAdj = fourthAdj;
		this.fifthAdj = fifthAdj;
		this.sixthAdj = sixthAdj;
		this.seventhAdj = seventhAdj;
		this.eighthAdj = eighthAdj;
	}
	public Callout3() {
		
	}

	/**
	 * Keys adj1 to adj8 override the defaults only when present. A value that is not a Double
	 * throws ClassCastException at its cast.
	 */
	public Callout3(Map avList) {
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

		Double adj7 = (Double) avList.get("adj7");
		if(adj7!=null){
			this.seventhAdj = adj7;
		}

		Double adj8 = (Double) avList.get("adj8");
		if(adj8!=null){
			this.eighthAdj = adj8;
		}

	}

	@Override
	public final void computeGuides() {
		// Line points, adjust values are in 1/100000 of the shape size.
		this.pointOneY = height * this.firstAdj / 100000;
		this.pointOneX = width * this.secondAdj / 100000;

		this.pointTwoY = height * this.thirdAdj / 100000;
		this.pointTwoX = width * this.fourthAdj / 100000;

		this.pointThreeY = height * this.fifthAdj / 100000;
		this.pointThreeX = width * this.sixthAdj / 100000;

		this.pointFourY = height * this.seventhAdj / 100000;
		// On a 300 by 200 shape the defaults give about (-25, 37.5), (-50, 37.5), (-50, 200) and
		// (-25, 225.9).
		this.pointFourX = width * this.eighthAdj / 100000;

	}

	@Override
	public final Rect2 getTextRect() {
		// Text box ignores the polyline and covers the whole shape.
		return new Rect2(0, 0, (int) width, (int) height);
	}

	@Override
	public final List getPaths() {

		List<PathBuilder> paths = new ArrayList<PathBuilder>();
		{
			// The fill is the plain bounding rectangle and is not stroked.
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
			// Four points joined in order form an open polyline of three segments; changing the
			// LineTo order changes the drawn line.
			final PathBuilder p = new PathBuilder();
			p.setExtrusionOk(false);
			p.setFillMode(FillMode.None);
			p.add(new MoveTo(pointOneX, pointOneY));
			p.add(new LineTo(pointTwoX, pointTwoY));
			p.add(new LineTo(pointThreeX, pointThreeY));
			p.add(new LineTo(pointFourX, pointFourY));
			paths.add(p);
		}
		return paths;
	}
}
