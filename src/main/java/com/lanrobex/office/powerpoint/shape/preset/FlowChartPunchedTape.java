/*
 * Builds a tape strip whose top and bottom edges are waves, drawn as one closed path in a 20x20
 * space, with a text box between the waves. computeGuides stores innerHeight from the height,
 * which getTextRect reads as its fourth value, so it must run for the current height first.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;
import java.util.ArrayList;
import java.util.List;

public class FlowChartPunchedTape extends ShapeGeometry {
	private double innerWidth;
	private double innerHeight;

	@Override
	public final void computeGuides() {
		// Both guides scale with height only, so a wide shape gets the same inner sizes as a
		// narrow one of equal height; innerWidth is not read in this class.
		innerWidth = 9.0 * height / 10.0;
		innerHeight = height * 4.0 / 5.0;
	}

	@Override
	public final Rect2 getTextRect() {
		// Text box starts one fifth down and spans the full width; with height 100 it is y 20 and
		// height 80.
		return new Rect2(0,
				(int) (height / 5), (int) width, (int) innerHeight);
	}

	@Override
	public final List getPaths() {
		List list = new ArrayList();
		
		PathBuilder pathA = new PathBuilder();
		// Path coordinates are in a 20 by 20 grid, stretched to the shape's bounds.
		pathA.setWidth(20.0);
		pathA.setHeight(20.0);
		
		// The path starts two units down on the left edge, where the top wave begins.
		pathA.add(new MoveTo(0.0, 2.0));
		
		// Angles are in 60000ths of a degree: 10800000 is 180 degrees, so each pair of
		// half-ellipse arcs draws one wave crest and trough.
		pathA.add(new ArcTo(5.0, 2.0, 10800000.0, -10800000.0));
		pathA.add(new ArcTo(5.0, 2.0, 10800000.0, 10800000.0));
		
		// The straight edge joins the top wave to the bottom wave, whose arcs start at 0 degrees
		// to mirror the top.
		pathA.add(new LineTo(20.0, 18.0));
		
		pathA.add(new ArcTo(5.0, 2.0, 0.0, -10800000.0));
		pathA.add(new ArcTo(5.0, 2.0, 0.0, 10800000.0));

		// Each 180-degree arc of radius 5 moves 10 units across, so the bottom pair ends back at x
		// = 0 and ClosePath draws the left edge up to (0,2).
		pathA.add(new ClosePath());
		list.add(pathA);
		
		return list;
	}
}
