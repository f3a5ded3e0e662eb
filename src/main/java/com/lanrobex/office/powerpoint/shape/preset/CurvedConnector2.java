/*
 * Describes a connector drawn only as a stroke, bending once from the top-left corner (0,0) to the
 * bottom-right corner (width, height). No guides need precomputing because getPaths reads width
 * and height directly, and the text box is the full bounds.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.CubicTo;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Open curve with no guides; it has no fill, so only the stroke is visible.
 */
public class CurvedConnector2 extends ShapeGeometry {

	@Override
	public final void computeGuides() {

	}

	@Override
	public final Rect2 getTextRect() {
		// The (int) casts truncate, so a fractional width or height is rounded down for the text
		// box.
		return new Rect2(0, 0, (int) width, (int) height);
	}

	@Override
	public final List getPaths() {
		List paths = new ArrayList();

		// curve from the top left to the bottom right corner
		PathBuilder path = new PathBuilder();
		path.setFillMode(FillMode.None);
		path.add(new MoveTo(0, 0));
		// Control points at the top edge midpoint and the right edge midpoint give a single
		// symmetric bend from (0,0) to (width,height).
		path.add(new CubicTo(width / 2, 0, width, height / 2, width, height));
		paths.add(path);

		return paths;
	}
}
