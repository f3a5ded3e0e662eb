/*
 * Builds a diamond cut by a horizontal line from a fill, the line and an outline in a shared 2x2
 * space, plus a text box in the middle of the shape. computeGuides stores three-quarter widths and
 * heights that getTextRect reads, so it must run for the current size first. The fill and the
 * outline repeat the same four vertices, so they must be changed together.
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

public class FlowChartSort extends ShapeGeometry {
	private double innerWidth;
	private double innerHeight;

	@Override
	public final void computeGuides() {
		// Three quarters of each dimension; with the quarter offset below, the text box spans the
		// middle of the shape.
		innerWidth = width * (3.0 / 4);
		innerHeight = height * (3.0 / 4);
	}

	@Override
	public final Rect2 getTextRect() {
		// Width 100 and height 60 give 25, 15, 75 and 45 after truncation.
		return new Rect2( (int) (width / 4),
						(int) (height / 4), (int) innerWidth, (int) innerHeight);
	}

	@Override
	public final List getPaths() {
		List list = new ArrayList();
		PathBuilder pathA = new PathBuilder();
		pathA.setExtrusionOk(false);
		// A 2 by 2 grid puts the diamond's corners at the edge midpoints.
		pathA.setWidth(2.0);
		pathA.setHeight(2.0);
		// This path only fills; pathC draws the outline so the fill is not stroked twice.
		pathA.setStroke(false);
		
		pathA.add(new MoveTo(0.0, 1.0));
		
		pathA.add(new LineTo(1.0, 0.0));
		
		pathA.add(new LineTo(2.0, 1.0));
		
		pathA.add(new LineTo(1.0, 2.0));
		
		pathA.add(new ClosePath());
		
		list.add(pathA);

		PathBuilder pathB = new PathBuilder();
		pathB.setExtrusionOk(false);
		// Outline-only horizontal diagonal across the diamond, with no fill.
		pathB.setFillMode(FillMode.None);
		pathB.setWidth(2.0);
		pathB.setHeight(2.0);
		
		// The line joins the diamond's left and right corners, splitting it into an upper and a
		// lower triangle.
		pathB.add(new MoveTo(0.0, 1.0));
		
		pathB.add(new LineTo(2.0, 1.0));
		
		list.add(pathB);
		
		PathBuilder pathC = new PathBuilder();
		// Stroke-only copy of the diamond outline, drawn last so it sits on top of the fill.
		pathC.setFillMode(FillMode.None);
		pathC.setWidth(2.0);
		pathC.setHeight(2.0);
		pathC.add(new MoveTo(0.0, 1.0));
		
		pathC.add(new LineTo(1.0, 0.0));
		
		pathC.add(new LineTo(2.0, 1.0));
		
		pathC.add(new LineTo(1.0, 2.0));
		
		pathC.add(new ClosePath());
		
		list.add(pathC);
		
		return list;
	}
}
