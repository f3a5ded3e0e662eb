/*
 * Builds a callout: a rectangle across the top of the box with a downward arrow hanging from the
 * middle of its bottom edge to the bottom center. adj1 to adj4 set the shaft width, head width,
 * head height and box height. computeGuides clamps them in a chain, adj2 before adj1 and adj3
 * before adj4, because each later limit uses an earlier clamped value. getPaths and getTextRect
 * only read the fields it fills.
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

public class DownArrowCallout extends ShapeGeometry {

	/**
	 * Adjust Values
	 */
	private double adj1 = 25000;
	private double adj2 = 25000;
	private double adj3 = 25000;
	private double adj4 = 64977;

	private double shaftRightX;
	private double shaftLeftX;
	private double headLeftX;
	private double headRightX;
	private double boxBottom;
	private double maxAdj2;
	private double maxAdj1;
	private double maxAdj3;
	private double shaftBottomY;
	private double maxAdj4;
	private double halfBoxBottom;

	public DownArrowCallout() {
	}

	public DownArrowCallout(double adj1, double adj2, double adj3, double adj4) {
		this();
		this.adj1 = adj1;
		this.adj2 = adj2;
		this.adj3 = adj3;
		this.adj4 = adj4;
	}

	/**
	 * Each key is read separately; missing keys keep the defaults, and a value that is not a
	 * Double throws ClassCastException.
	 */
	public DownArrowCallout(Map adjustValues) {
		this();
		Object value = adjustValues.get("adj1");
		if (value != null)
			adj1 = (Double) value;
		value = adjustValues.get("adj2");
		if (value != null)
			adj2 = (Double) value;
		value = adjustValues.get("adj3");
		if (value != null)
			adj3 = (Double) value;
		value = adjustValues.get("adj4");
		if (value != null)
			adj4 = (Double) value;
	}

	@Override
	public final void computeGuides() {
		double adj;
		maxAdj2 = width * 50000 / Math.min(width, height);
		adj = adj2;
		if (adj < 0)
			adj = 0;
		else if (adj > maxAdj2)
			adj = maxAdj2;
		double adj2 = adj;
		// Capping adj1 at twice adj2 keeps the shaft no wider than the head, because the shaft
		// half-width divides by 200000 and the head half-width divides by 100000.
		maxAdj1 = adj2 * 2 / 1;
		adj = adj1;
		if (adj < 0)
			adj = 0;
		else if (adj > maxAdj1)
			adj = maxAdj1;
		double adj1 = adj;
		maxAdj3 = height * 100000 / Math.min(width, height);
		adj = adj3;
		if (adj < 0)
			adj = 0;
		else if (adj > maxAdj3)
			adj = maxAdj3;
		double adj3 = adj;
		// This keeps the box bottom above the head, since height * maxAdj4 / 100000 equals height
		// minus the head height, which is shaftBottomY.
		maxAdj4 = 100000 - Math.min(width, height) * adj3 / height;
		adj = adj4;
		if (adj < 0)
			adj = 0;
		else if (adj > maxAdj4)
			adj = maxAdj4;
		double adj4 = adj;
		// For a 400 by 200 box with the defaults, the head spans x 150..250 and the shaft spans
		// 175..225. The head starts at y 150, and the box bottom is about 129.95.
		double headWidth = Math.min(width, height) * adj2 / 100000;
		double headBottomWidth = Math.min(width, height) * adj1 / 200000;
		headLeftX = 0 + width / 2 - headWidth;
		shaftLeftX = 0 + width / 2 - headBottomWidth;
		shaftRightX = 0 + width / 2 + headBottomWidth;
		headRightX = 0 + width / 2 + headWidth;
		shaftBottomY = 0 + height - Math.min(width, height) * adj3 / 100000;
		boxBottom = height * adj4 / 100000;
		halfBoxBottom = boxBottom * 1 / 2;
	}

	@Override
	public final Rect2 getTextRect() {
		return new Rect2(0, 0, (int) width, (int) boxBottom);
	}

	@Override
	public final List getPaths() {
		List list = new ArrayList();
		PathBuilder path = new PathBuilder();
		path.add(new MoveTo(0, 0));
		path.add(new LineTo(width, 0));
		path.add(new LineTo(width, boxBottom));
		path.add(new LineTo(shaftRightX, boxBottom));
		path.add(new LineTo(shaftRightX, shaftBottomY));
		path.add(new LineTo(headRightX, shaftBottomY));
		path.add(new LineTo(width / 2, height));
		path.add(new LineTo(headLeftX, shaftBottomY));
		path.add(new LineTo(shaftLeftX, shaftBottomY));
		path.add(new LineTo(shaftLeftX, boxBottom));
		path.add(new LineTo(0, boxBottom));
		path.add(new ClosePath());
		list.add(path);
		return list;
	}
}
