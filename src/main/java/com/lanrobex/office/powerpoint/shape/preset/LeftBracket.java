/*
 * Draws a left bracket whose straight run lies on x = 0, with an arc at each end; depth, from the
 * single adjust, is the height each arc takes. computeGuides clamps the adjust and sets depth and
 * the text box bounds, and getPaths returns a filled unstroked outline and an open stroked copy of
 * the same arcs.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

/**
 * Cylinder built as a filled unstroked path plus a stroked copy with no fill.
 */
public class LeftBracket extends ShapeGeometry {

	private double adjust;
	private double depth;
	private double rightX;
	private double innerBottomY;
	private double innerTopY;
	private double maxAdjust;

	public LeftBracket() {
		adjust = 8333;
	}

	public LeftBracket(double adjust) {
		this();
		this.adjust = adjust;
	}

	public LeftBracket(Map avmap) {
		this();

		Double avadj = (Double) avmap.get("adj");
		if (avadj != null)
			adjust = (double) avadj;
	}

	@Override
	public final void computeGuides() {
		// A tall shape lets adj exceed 50000; width 100 and height 200 give a cap of 100000.
		maxAdjust = 50000 * height / Math.min(width, height);
		// With maxAdjust as the cap, depth is at most height / 2, so the two end arcs can meet at
		// mid height but never overlap.
		double adj = adjust;
		if (adj < 0)
			adj = 0;
		else if (adj > maxAdjust)
			adj = maxAdjust;
		// Width 100, height 200 and the default 8333 give depth = 100 * 8333 / 100000 = 8.333.
		depth = Math.min(width, height) * adj / 100000;
		// Unlike the cube, the full width is scaled here: width 200 gives 200 - 141.42 = 58.58.
		rightX = width + 0 - width * Math.cos(Math.toRadians(45.0));
		// With height 100 and depth 8.333, innerTopY is about 2.44 and innerBottomY about 97.56,
		// so a 200 by 100 shape gets the text box (58, 2, 200, 97).
		innerTopY = 0 + depth - depth * Math.sin(Math.toRadians(45.0));
		innerBottomY = height + depth * Math.sin(Math.toRadians(45.0)) - depth;
	}

	@Override
	public final Rect2 getTextRect() {
		return new Rect2((int) rightX, (int) innerTopY, (int) width, (int) innerBottomY);
	}

	@Override
	public final List getPaths() {
		List paths = new ArrayList();

		PathBuilder path = new PathBuilder();
		path.setExtrusionOk(false);
		path.setStroke(false);

		// The run at x = 0 ends at y = depth, where the top arc begins; both paths repeat these
		// points, so they must be kept in step.
		path.add(new MoveTo(width, height));
		// Arcs use radii (width, depth) and angles in 60000ths of a degree, so 5400000 is a
		// quarter turn.
		path.add(new ArcTo(width, depth, 5400000d, 5400000d));
		path.add(new LineTo(0d, depth));
		path.add(new ArcTo(width, depth, 10800000d, 5400000d));
		path.add(new ClosePath());
		paths.add(path);

		// same outline again, drawn without fill
		PathBuilder unfilledPath = new PathBuilder();
		// This copy skips ClosePath, so no closing edge is stroked.
		unfilledPath.setFillMode(FillMode.None);
		unfilledPath.add(new MoveTo(width, height));
		unfilledPath.add(new ArcTo(width, depth, 5400000d, 5400000d));
		unfilledPath.add(new LineTo(0d, depth));
		unfilledPath.add(new ArcTo(width, depth, 10800000d, 5400000d));
		paths.add(unfilledPath);

		return paths;
	}
}
