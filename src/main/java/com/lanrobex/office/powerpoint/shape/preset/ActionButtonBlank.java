/*
 * Builds a blank action button: one closed rectangle path covering the box, with every PathBuilder
 * setting left at its default. It has no guides, so getPaths depends only on width and height.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

public class ActionButtonBlank extends ShapeGeometry {

	@Override
	public final Rect2 getTextRect() {
		// Text uses the full bounding box with no inset.
		return new Rect2(0, 0, (int) width, (int) height);
	}

	/**
	 * Nothing to derive: getPaths reads width and height directly, so it does not depend on this
	 * method having run.
	 */
	@Override
	public final void computeGuides() {
	}

	@Override
	public final List getPaths() {
		// A new list and builder are made per call; the list always holds exactly one path.
		List l = new ArrayList();
		PathBuilder pb = new PathBuilder();
		{
			{
				pb.add(new MoveTo(0, 0));
				pb.add(new LineTo(width, 0));
				pb.add(new LineTo(width, height));
				pb.add(new LineTo(0, height));
				pb.add(new ClosePath());
				// One closed path covering the whole box.
				l.add(pb);
			}
		}
		return l;
	}
}
