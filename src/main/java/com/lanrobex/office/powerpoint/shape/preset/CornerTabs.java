/*
 * Draws four small right triangles, one in each corner of the shape's box, and sets the text box
 * to the rectangle left between them. computeGuides derives one size from the shape's diagonal and
 * two inset edges from it. getTextRect and getPaths only read those cached fields, so
 * computeGuides must run first and must run again after width or height changes.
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

public class CornerTabs extends ShapeGeometry {

	/**
	 * Leg length of every corner triangle; for a 300 by 400 shape the diagonal is 500, so radius
	 * is 25.
	 */
	private double radius;
	/**
	 * Y value where the lower triangles start; in the 300 by 400 example this is 375, and
	 * rightInner is 275.
	 */
	private double bottomInner;
	private double rightInner;
	
	@Override
	public final void computeGuides() {

		// size of the corner triangles: a twentieth of the diagonal
		radius = Math.sqrt(width * width + height * height + 0) * 1 / 20.0;

		// Inset edges mark where the lower and right triangles begin; they also bound the text
		// box.
		bottomInner = 0 + height - radius;
		rightInner = 0 + width - radius;

	}

	@Override
	public final Rect2 getTextRect() {
		// When radius exceeds width or height, as for a very thin shape, the text box is inverted.
		return new Rect2((int)radius, (int)radius, (int)rightInner, (int)bottomInner);

	}

	@Override
	public final List getPaths() {
		List pathList = new ArrayList<PathBuilder>();
		{
			// Path 1
			PathBuilder path = new PathBuilder();
			// Four right triangles, one in each corner, each with legs of length radius along the
			// edges.
			path.add(new MoveTo(0.0, 0.0));
			path.add(new LineTo(radius, 0.0));
			path.add(new LineTo(0.0, radius));
			path.add(new ClosePath());

			// Each triangle is built in its own PathBuilder and closed, so the returned list
			// always holds four separate closed subpaths.
			pathList.add(path);
		}
		{
			// Path 2
			PathBuilder path = new PathBuilder();
			path.add(new MoveTo(0.0, bottomInner));
			path.add(new LineTo(radius, height));
			path.add(new LineTo(0.0, height));
			path.add(new ClosePath());

			pathList.add(path);
		}
		{
			// Path 3
			PathBuilder path = new PathBuilder();
			path.add(new MoveTo(rightInner, 0.0));
			path.add(new LineTo(width, 0.0));
			path.add(new LineTo(width, radius));
			path.add(new ClosePath());

			pathList.add(path);
		}
		{
			// Path 4
			PathBuilder path = new PathBuilder();
			path.add(new MoveTo(width, bottomInner));
			path.add(new LineTo(width, height));
			path.add(new LineTo(rightInner, height));
			path.add(new ClosePath());

			pathList.add(path);
		}
		return pathList;
	}

}
