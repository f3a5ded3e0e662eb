/*
 * Builds the outline of a thick elliptical arc band inside a box of the inherited width and
 * height. computeGuides clamps the three adjust values and derives the outer and inner arc end
 * points, the band thickness and a text box, and stores them in fields that getPaths and
 * getTextRect then read. Angles are in sixty-thousandths of a degree, so 21600000 is a full turn.
 * computeGuides must run before the other two methods, because until then the derived fields still
 * hold their default zero. The single path follows the outer arc from the start angle, crosses to
 * the inner arc, returns along it backwards and closes.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

public class BlockArc extends ShapeGeometry
{
	/**
	 * Start angle in sixty-thousandths of a degree; the default 10800000 is half a turn, and
	 * computeGuides clamps the value to [0, 21599999].
	 */
	private double adjust1 = 10800000;
	private double adjust2 = 0;
	/**
	 * Band thickness in parts of 100000 of the shorter side, clamped to [0, 50000]; the default
	 * 25000 gives a quarter of min(width, height).
	 */
	private double adjust3 = 25000;

	// Start, end and sweep angle of the outer arc; swAngR2 is the reversed sweep of the inner arc
	private double startAngle, endAngle, sweepAngle, swAngR2;

	// Start point of the outer arc and end point of the inner arc
	private double adjx1, adjy1, x8, yE4;

	// Radii of the inner ellipse
	private double innerRx;
	private double innerRy;

	// Bounding box of the arc
	private double boundingxS;
	private double boundingbS;
	private double boundingaS;
	private double boundingyS;

	private double startEdgeMidX, startEdgeMidY, endEdgeMidX, endEdgeMidY;
	private double startNormalAngle, endNormalAngle, midNormalAngle;
		
	
	public BlockArc() {

	}

	public BlockArc(double adjust1, double adjust2, double adjust3) {
		this();
		this.adjust1 = adjust1;
		this.adjust2 = adjust2;
		this.adjust3 = adjust3;
	}

	/**
	 * Reads the optional adj1, adj2 and adj3 entries. A missing key keeps the default, and a value
	 * that is not a Double makes the cast throw ClassCastException.
	 */
	public BlockArc(Map adjValues) {
		this();

		Double   adj1 = (Double) adjValues.get("adj1");
		Double   adj2 = (Double) adjValues.get("adj2");
		Double   adj3 = (Double) adjValues.get("adj3");

		if(adj1 != null) {
			adjust1 = adj1;
		}
		if(adj2 != null) {
			adjust2 = adj2;
		}
		if(adj3 != null) {
			adjust3 = adj3;
		}
	}

	@Override
	public final void computeGuides() {

		double stAng = adjust1;
		if(stAng < 0) {
			stAng = 0;
		} else if(stAng > 21599999) {
			stAng = 21599999;
		}
		startAngle = stAng;

		double enAng = adjust2;
		if(enAng < 0) {
			enAng = 0;
		} else if(enAng > 21599999) {
			enAng = 21599999;
		}
		endAngle = enAng;

		double thickness = adjust3;
		if(thickness < 0) {
			thickness = 0;
		} else if(thickness > 50000) {
			thickness = 50000;
		}

		// Sweep is kept positive by wrapping around a full circle
		double angleDiff = endAngle + 0 - startAngle;
		// Example: start 10800000 and end 0 give a difference of -10800000, which wraps to
		// 10800000, half a turn. Equal angles give 0, which also wraps, to a full-turn sweep.
		sweepAngle = !(angleDiff > 0) ? angleDiff + 21600000 - 0 : angleDiff;
		// The inner arc is traced in the opposite direction, from the end angle back to the start,
		// so its sweep is negated.
		swAngR2 = 0 - sweepAngle;

		double xE1 = (width/2) * Math.sin(Math.toRadians(startAngle/60000));
		double yE1 = (height/2) * Math.cos(Math.toRadians(startAngle/60000));
		double xE2 = (width/2) * Math.sin(Math.toRadians(endAngle/60000));
		double yE2 = (height/2) * Math.cos(Math.toRadians(endAngle/60000));
				
		// atan2 turns the scaled sine and cosine back into an angle, so the offsets from the
		// centre land on the ellipse with half-axes width/2 and height/2.
		double adj2x1 = (width/2) * Math.cos(Math.atan2(xE1, yE1));
		double adj2y1 = (height/2) * Math.sin(Math.atan2(xE1, yE1));
		double adj2x2 = (width/2) * Math.cos(Math.atan2(xE2, yE2));
		double adj2y2 = (height/2) * Math.sin(Math.atan2(xE2, yE2));
		
		adjx1 = (width/2) + (adj2x1) - (0);
		adjy1 = (height/2) + (adj2y1) - (0);     
		double adjx2 = (width/2) + (adj2x2) - (0);
		
		// Example: width 200, height 100 and thickness 25000 give 100 * 25000 / 100000 = 25, so
		// the inner radii are 75 and 25.
		double ringWidth = Math.min(width, height) * thickness / 100000;
		innerRx = (width/2) + ( 0 ) - ringWidth;
		innerRy = (height/2) + ( 0 ) - ringWidth;
		
		double adj2mx = innerRx * Math.sin(Math.toRadians(endAngle/60000));
		double adj2my = innerRy * Math.cos(Math.toRadians(endAngle/60000));
		
		double xE3 = innerRx * Math.sin(Math.toRadians(startAngle/60000));
		double adjy2 = (height/2) + (adj2y2) - (0);
		double yE3 = innerRy * Math.cos(Math.toRadians(startAngle/60000));
		
		double innerEndDx = innerRx * Math.cos(Math.atan2(adj2mx, adj2my));
		double innerEndDy = innerRy * Math.sin(Math.atan2(adj2mx, adj2my));
		
		double innerStartDx = innerRx * Math.cos(Math.atan2(xE3, yE3));
		double innerStartDy = innerRy * Math.sin(Math.atan2(xE3, yE3));
		
		x8 = (width/2) + (innerEndDx - (0));            
		yE4 = (height/2) + (innerEndDy - (0));           
		double innerStartX = (width/2) + (innerStartDx - (0));             
		double innerStartY = (height/2) + (innerStartDy - (0));        
		
		// A side of the box reaches the ellipse when the sweep crosses that axis
		double toRight = 21600000 - startAngle;
		double rightCross = sweepAngle + (0) - toRight;
		double maxX = Math.max(Math.max(adjx1, x8), Math.max(adjx2, innerStartX));
		boundingaS = rightCross > 0 ? (width) : maxX;
		
		double toBottom = 5400000 - startAngle;
		// When the start is already past the quarter-turn point, the next crossing comes one full
		// turn later: 5400000 + 21600000 = 27000000.
		double toBottomWrapped = toBottom > 0 ? toBottom : 27000000 - startAngle;
		double bottomCross = sweepAngle + (0) - toBottomWrapped;
		double maxY = Math.max(Math.max(adjy1, yE4), Math.max(adjy2, innerStartY));
		boundingyS = bottomCross > 0 ? (height) : maxY;
		
		double toLeft = 10800000 - startAngle;
		// Same wrap for the half-turn point: 10800000 + 21600000 = 32400000.
		double toLeftWrapped = !(toLeft > 0) ? 32400000 - startAngle : toLeft;
		double leftCross = sweepAngle + (0) - toLeftWrapped;
		double minX = Math.min(Math.min(adjx1, x8), Math.min(adjx2, innerStartX));
		boundingxS = leftCross > 0 ? 0 : minX;
		
		double toTop = 16200000 - startAngle;
		double toTopWrapped = !(toTop > 0) ? 37800000 - startAngle : toTop;
		double topCross = sweepAngle + (0) - toTopWrapped;
		double minY = Math.min(Math.min(adjy1, yE4), Math.min(adjy2, innerStartY));
		boundingbS = topCross > 0 ? 0 : minY;

		// Midpoints of the straight edges that join the outer and inner arcs at each end.
		startEdgeMidX = (adjx1 + innerStartX) /2; 
		startEdgeMidY = (adjy1 + innerStartY) /2; 
		endEdgeMidX = (adjx2 + x8) /2; 
		endEdgeMidY = (adjy2 + yE4) /2; 
		
		// The start angle turned back a quarter turn and the end angle turned forward a quarter
		// turn, with their average.
		startNormalAngle = (startAngle) + (0) - (5400000);    
		endNormalAngle = (endAngle) + (5400000) - (0);         
		midNormalAngle = (startNormalAngle + endNormalAngle) /2;           
		
	}
	
	
	@Override
	public final List getPaths() {
		List paths = new ArrayList();
		{
			final PathBuilder pathBuilder = new PathBuilder();
			pathBuilder.add(new MoveTo(adjx1, adjy1));
			// The arc starts at (adjx1, adjy1), which the MoveTo sets, and sweeps sweepAngle
			// around the outer ellipse.
			pathBuilder.add(new ArcTo((width/2), (height/2), (startAngle), (sweepAngle)));
			pathBuilder.add(new LineTo(x8, yE4));
			// The inner arc starts at (x8, yE4) after the LineTo. ClosePath then draws the
			// straight edge back to the outer start point.
			pathBuilder.add(new ArcTo(innerRx, innerRy, (endAngle), (swAngR2)));
			pathBuilder.add(new ClosePath());
			paths.add(pathBuilder);	
		}
		return paths;
	}

	@Override
	public final Rect2 getTextRect() {		
		// The bounds are truncated to int and passed as left (boundingxS), top (boundingbS), right
		// (boundingaS) and bottom (boundingyS).
		return new Rect2((int)boundingxS, (int)boundingbS, (int) boundingaS, (int) boundingyS);
	}
	
}
