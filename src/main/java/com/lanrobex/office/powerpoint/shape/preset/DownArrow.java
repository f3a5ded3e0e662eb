/*
 * Builds a downward arrow: a vertical shaft from the top edge runs into a triangular head whose
 * tip is the bottom center. adj1 sets the shaft width as a share of the box width, and adj2 sets
 * the head height as a share of the shorter side. computeGuides clamps both and fills the fields
 * that getPaths and getTextRect read, so it must run first.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

public class DownArrow extends ShapeGeometry {

	/**
	 * Adjust Values
	 */
	private double adj1 = 50000;
	private double adj2 = 50000;

	private double shaftLeftX;
	private double shaftRightX;
	private double maxAdj2;
	private double textBottomY;
	private double headStartY;

	public DownArrow() {
	}

	public DownArrow(double adj1, double adj2) {
		this();
		this.adj1 = adj1;
		this.adj2 = adj2;
	}

	public DownArrow(Map adjustValues) {
		this();
		Object value = adjustValues.get("adj1");
		if (value != null)
			adj1 = (Double) value;
		value = adjustValues.get("adj2");
		if (value != null)
			adj2 = (Double) value;
	}

	@Override
	public final void computeGuides() {
		double adj;
		// This limit lets the head take at most the full height, since min * maxAdj2 / 100000
		// gives back height.
		maxAdj2 = 100000 * height / Math.min(width, height);
		adj = adj1;
		if (adj < 0)
			adj = 0;
		else if (adj > 100000)
			adj = 100000;
		double adj1 = adj;
		adj = adj2;
		if (adj < 0)
			adj = 0;
		else if (adj > maxAdj2)
			adj = maxAdj2;
		double adj2 = adj;
		double headHeight = Math.min(width, height) * adj2 / 100000;
		headStartY = 0 + height - headHeight;
		// For a 200 by 300 box with both defaults, the head is 100 high starting at y 200 and the
		// shaft spans x 50..150. shaftBottomY is then 50, so the text bottom is 250.
		double shaftHalfWidth = width * adj1 / 200000;
		shaftLeftX = 0 + width / 2 - shaftHalfWidth;
		shaftRightX = 0 + width / 2 + shaftHalfWidth;
		double shaftBottomY = 0 + shaftLeftX * headHeight / (width / 2) - 0;
		textBottomY = headStartY + shaftBottomY - 0;
	}

	@Override
	public final Rect2 getTextRect() {
		return new Rect2((int) shaftLeftX, 0, (int) shaftRightX, (int) textBottomY);
	}

	@Override
	public final List getPaths() {
		List list = new ArrayList();
		PathBuilder path = new PathBuilder();
		path.add(new MoveTo(0, headStartY));
		path.add(new LineTo(shaftLeftX, headStartY));
		path.add(new LineTo(shaftLeftX, 0));
		path.add(new LineTo(shaftRightX, 0));
		path.add(new LineTo(shaftRightX, headStartY));
		path.add(new LineTo(width, headStartY));
		path.add(new LineTo(width / 2, height));
		path.add(new ClosePath());
		list.add(path);
		return list;
	}

}
