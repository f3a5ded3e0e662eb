/*
 * Describes the magnetic disk symbol, a cylinder standing upright, as three paths on a 6 x 6 grid.
 * The first fills the body without a stroke, the second strokes the lower curve of the lid, and
 * the third strokes the full outline with no fill. computeGuides stores the bottom of the text box
 * and must run before getTextRect.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

public class FlowChartMagneticDisk extends ShapeGeometry {

	private double	cutY;

	@Override
	public final void computeGuides() {
		// The text box runs from one third to five sixths of the height, between the top ellipse
		// and the bottom curve.
		cutY = height * (double) 5 / 6;
	}

	@Override
	public final Rect2 getTextRect() {

		// For height 60 the box runs from 20 to 50. The lid ellipse is centred at 1 grid unit with
		// radius 1, so it ends at 2 of 6 units, one third of the height.
		return new Rect2(0, (int) (height / 3), (int) width, (int) cutY);
	}

	@Override
	public final List getPaths() {
		List paths = new ArrayList();
		PathBuilder path = new PathBuilder();
		path.setExtrusionOk(false);
		path.setWidth(6.0);
		path.setHeight(6.0);
		path.setStroke(false);
		// The body is drawn as a fill only, starting at the left end of the top ellipse: upper
		// half arc, right side, then the lower half arc back.
		path.add(new MoveTo(0, 1.0));
		// From (0, 1) the 180° sweep that starts at 180° goes over the top through (3, 0) and ends
		// at (6, 1).
		path.add(new ArcTo(3.0, 1.0, 10800000, 10800000));
		path.add(new LineTo(6.0, 5.0));
		// From (6, 5) the sweep from 0° passes the bottom at (3, 6) and ends at (0, 5); ClosePath
		// then runs the left side back up.
		path.add(new ArcTo(3.0, 1.0, 0, 10800000));
		path.add(new ClosePath());
		paths.add(path);
		PathBuilder path2 = new PathBuilder();
		path2.setExtrusionOk(false);
		path2.setFillMode(FillMode.None);
		path2.setWidth(6.0);
		path2.setHeight(6.0);
		// This stroke-only path draws the lower half of the top ellipse, so the lid shows as a
		// full ellipse over the fill.
		path2.add(new MoveTo(6.0, 1.0));
		path2.add(new ArcTo(3.0, 1.0, 0, 10800000));
		paths.add(path2);
		PathBuilder path3 = new PathBuilder();
		path3.setFillMode(FillMode.None);
		path3.setWidth(6.0);
		path3.setHeight(6.0);
		// Repeats the body outline with the fill off, so the border is stroked on top of the lid
		// line from the second path.
		path3.add(new MoveTo(0, 1.0));
		path3.add(new ArcTo(3.0, 1.0, 10800000, 10800000));
		path3.add(new LineTo(6.0, 5.0));
		path3.add(new ArcTo(3.0, 1.0, 0, 10800000));
		path3.add(new ClosePath());
		paths.add(path3);
		return paths;
	}
}
