/*
 * Draws a cube seen at an angle inside the width by height box. computeGuides clamps adj and
 * derives the depth offset and the inner edges. getPaths then emits three filled faces without
 * stroke, followed by one unfilled, stroked outline, and getTextRect covers the front face.
 * computeGuides must run first because the paths and the rectangle read the fields it sets.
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
import java.util.Map;

public class Cube extends ShapeGeometry {
	/**
	 * Depth in parts of 100000 of the shorter side, clamped to [0, 100000] before use.
	 */
	private double adj = 25000.0;
	private double offset;
	private double midX;
	private double innerMidX;
	private double midY;
	private double innerX;
	private double innerMidY;
	private double innerY;

	public Cube() {
	}

	public Cube(double adj) {
		this();
		this.adj = adj;
	}

	/**
	 * A missing adj key keeps the default of 25000. A value that is not a Double makes the cast
	 * throw ClassCastException.
	 */
	public Cube(Map avLst) {
		this();

		final Double adjRef = (Double) avLst.get("adj");
		if (adjRef != null) {
			this.adj = adjRef;
		}
	}

	@Override
	public final void computeGuides() {
		// Guides:
		// bd = min(w, h) ∗ adj / 100,000, adj pinned to [0, 100,000]
		// x1 = l + bd
		// x2 = l + w – bd
		// x3 = x2 * 1 / 2
		// y1 = t + bd
		// y2 = t + h – bd
		// y3 = y2 * 1 / 2

		double adj = this.adj;
		if (adj < 0) {
			adj = 0;
		} else if (adj > 100000) {
			adj = 100000;
		}
		// Example: width 200, height 100 and adj 25000 give offset 25, innerX 175 and innerY 75.
		offset = Math.min(width, height) * adj / 100000;
		innerY = 0 + height + 0 - offset;
		innerMidY = innerY * 1 / 2;
		midY = 0 + height + offset;
		midY = midY / 2;
		innerX = 0 + width + 0 - offset;
		innerMidX = innerX * 1 / 2;
		midX = 0 + width + offset;
		midX = midX / 2;
	}

	@Override
	public final Rect2 getTextRect() {
		// The text box is the front face, from (0, offset) to (innerX, height).
		return new Rect2(0, (int) offset, (int) innerX, (int) height);
	}

	@Override
	public final List getPaths() {
		List paths = new ArrayList();

		// front face
		PathBuilder path = new PathBuilder();
		// The faces are filled but not stroked, so each edge is drawn only once, by the outline
		// path at the end.
		path.setExtrusionOk(false);
		path.setStroke(false);
		path.add(new MoveTo(0, offset));
		path.add(new LineTo(innerX, offset));
		path.add(new LineTo(innerX, height));
		path.add(new LineTo(0, height));
		path.add(new ClosePath());
		paths.add(path);

		// right side, darkened
		path = new PathBuilder();
		path.setExtrusionOk(false);
		// The right side is filled darker than the front, and the top side further down is filled
		// lighter, which gives the shading.
		path.setFillMode(FillMode.DarkenLess);
		path.setStroke(false);
		path.add(new MoveTo(innerX, offset));
		path.add(new LineTo(width, 0));
		path.add(new LineTo(width, innerY));
		path.add(new LineTo(innerX, height));
		path.add(new ClosePath());
		paths.add(path);

		// top side, lightened
		path = new PathBuilder();
		path.setExtrusionOk(false);
		path.setFillMode(FillMode.LightenLess);
		path.setStroke(false);
		path.add(new MoveTo(0, offset));
		path.add(new LineTo(offset, 0));
		path.add(new LineTo(width, 0));
		path.add(new LineTo(innerX, offset));
		path.add(new ClosePath());
		paths.add(path);

		// outline
		path = new PathBuilder();
		path.setExtrusionOk(false);
		// FillMode.None leaves this path unfilled, so it only strokes the outer silhouette.
		path.setFillMode(FillMode.None);
		path.add(new MoveTo(0, offset));
		path.add(new LineTo(offset, 0));
		path.add(new LineTo(width, 0));
		path.add(new LineTo(width, innerY));
		path.add(new LineTo(innerX, height));
		path.add(new LineTo(0, height));
		path.add(new ClosePath());
		// These open subpaths stroke the front face's top edge, the diagonal to the back corner,
		// and the front face's right edge.
		path.add(new MoveTo(0, offset));
		path.add(new LineTo(innerX, offset));
		path.add(new LineTo(width, 0));
		path.add(new MoveTo(innerX, offset));
		path.add(new LineTo(innerX, height));
		paths.add(path);

		return paths;
	}
}
