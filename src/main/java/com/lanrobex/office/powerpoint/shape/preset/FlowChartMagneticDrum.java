/*
 * Describes the magnetic drum symbol, a cylinder lying on its side, as three paths on a 6 x 6
 * grid. The first fills the body without a stroke, the second strokes the inner curve of the right
 * end, and the third strokes the outline with no fill. computeGuides stores the right edge of the
 * text box and must run before getTextRect.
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

public class FlowChartMagneticDrum extends ShapeGeometry {

	private double	cutX;

	@Override
	public final void computeGuides() {
		// The text box runs from width/6 to 2/3 of the width. For width 60 that is 10 to 40.
		cutX = width * (double) 2 / 3;

	}

	@Override
	public final Rect2 getTextRect() {

		// For 60 x 30 the box is (10, 0, 40, 30). It stops at 4 grid units, where the full
		// right-end ellipse of radius 1 around 5 begins.
		return new Rect2((int) (width / 6), 0, (int) cutX, (int) height);
	}

	@Override
	public final List getPaths() {
		List paths = new ArrayList();
		PathBuilder path = new PathBuilder();
		path.setExtrusionOk(false);
		path.setWidth(6.0);
		path.setHeight(6.0);
		path.setStroke(false);
		// The can lies on its side. Each end is a half-ellipse with radii 1 x 3 grid units, and
		// the body is filled without a stroke.
		path.add(new MoveTo(1.0, 0));
		path.add(new LineTo(5.0, 0));
		// From (5, 0) the half-ellipse centred at (5, 3) bulges right through (6, 3) and ends at
		// (5, 6).
		path.add(new ArcTo(1.0, 3.0, 16200000, 10800000));
		path.add(new LineTo(1.0, 6.0));
		// From (1, 6) the sweep that starts at 90° passes the left point (0, 3) and ends at (1,
		// 0), the start point.
		path.add(new ArcTo(1.0, 3.0, 5400000, 10800000));
		path.add(new ClosePath());
		paths.add(path);
		PathBuilder path2 = new PathBuilder();
		path2.setExtrusionOk(false);
		path2.setFillMode(FillMode.None);
		path2.setWidth(6.0);
		path2.setHeight(6.0);
		// This stroke-only path draws the left half of the right-end ellipse, so the right face
		// shows as a full ellipse.
		path2.add(new MoveTo(5.0, 6.0));
		// Starting at 90° from (5, 6), the sweep passes through (4, 3) and ends at (5, 0).
		path2.add(new ArcTo(1.0, 3.0, 5400000, 10800000));
		paths.add(path2);
		PathBuilder path3 = new PathBuilder();
		path3.setFillMode(FillMode.None);
		path3.setWidth(6.0);
		path3.setHeight(6.0);
		// The same outline as the first path, but stroked with no fill, so the edge is drawn on
		// top of the inner face line.
		path3.add(new MoveTo(1.0, 0));
		path3.add(new LineTo(5.0, 0));
		path3.add(new ArcTo(1.0, 3.0, 16200000, 10800000));
		path3.add(new LineTo(1.0, 6.0));
		path3.add(new ArcTo(1.0, 3.0, 5400000, 10800000));
		path3.add(new ClosePath());
		paths.add(path3);
		return paths;
	}
}
