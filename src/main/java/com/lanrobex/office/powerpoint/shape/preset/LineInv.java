/*
 * Exposes an open two-point path read straight from width and height at call time, so
 * computeGuides has nothing to store and getPaths always reflects the current size.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

/**
 * Single open stroke from bottom-left to top-right; it has no guides and no fill.
 */
public class LineInv extends ShapeGeometry {

	public LineInv() {
	}

	/*
	 * @see ShapeGeometry#computeGuides()
	 */
	@Override
	public final void computeGuides() {
	}

	@Override
	public final Rect2 getTextRect() {
		// No text area; callers must handle null.
		return null;
	}

	/*
	 * @see ShapeGeometry#getPaths()
	 */
	@Override
	public final List getPaths() {
		List paths = new ArrayList();
		PathBuilder pb = new PathBuilder();

		pb.add(new MoveTo(0.0, height));
		// No ClosePath follows, so the path stays an open segment with nothing to fill.
		pb.add(new LineTo(width, 0.0));

		paths.add(pb);

		return paths;
	}

}
