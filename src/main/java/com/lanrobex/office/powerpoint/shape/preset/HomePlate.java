/*
 * Builds a pentagon that is a rectangle on the left and a point on the right, with the depth of
 * the point set by adj as a share of the shorter side. computeGuides clamps adj against a
 * size-dependent cap and stores leftX and midX, which getPaths and getTextRect then read, so their
 * results only match the present size after it has run.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 五边形
 */
public class HomePlate extends ShapeGeometry {
	/**
	 * maxAdj is worked out again in every computeGuides call from the current size.
	 */
	private double adj, maxAdj;
	private double leftX, midX, midY;

	public HomePlate() {
		adj = 50000;
	}

	public HomePlate(double adj) {
		this();
		this.adj = adj;
	}

	/**
	 * A missing "adj" key or a null value keeps the default 50000, and the map itself must not be
	 * null.
	 */
	public HomePlate(Map<String, Double> map) {
		this();
		if (map.get("adj") != null)
			this.adj = map.get("adj");
	}

	@Override
	public final void computeGuides() {
		// Wider boxes allow a deeper point; at 200 by 100 maxAdj is 200000.
		maxAdj = (width * 100000) / Math.min(width, height);
		double a1 = 0d;
		// Clamp adj so leftX never passes the left edge or goes beyond the right edge.
		if (adj < 0)
			a1 = 0;
		else if (adj > maxAdj)
			a1 = maxAdj;
		else
			a1 = adj;
		double x1 = Math.min(width, height) * a1 / 100000;
		// leftX is where the point begins; at 200 by 100 with the default, x1 = 50 and leftX =
		// 150.
		leftX = 0 + width - x1;
		midX = (leftX + width) / 2;
		// midY is derived from the x coordinate, not from height, and getPaths never uses it.
		midY = leftX * 1 / 2;
	}

	@Override
	public final Rect2 getTextRect() {
		// The text box ends halfway across the pointed part.
		return new Rect2(0, 0, (int) midX, (int) height);
	}

	@Override
	public final List<PathBuilder> getPaths() {
		List<PathBuilder> paths = new ArrayList<PathBuilder>();
		PathBuilder path = new PathBuilder();
		path.add(new MoveTo(0, 0));
		path.add(new LineTo(leftX, 0));
		// At adj 0, leftX equals width and the three right-hand points fall on one line, giving a
		// plain rectangle; at maxAdj, leftX is 0 and the shape becomes a triangle.
		path.add(new LineTo(width, height / 2));
		path.add(new LineTo(leftX, height));
		path.add(new LineTo(0, height));
		path.add(new ClosePath());
		paths.add(path);
		return paths;
	}

}
