/*
 * Builds a twelve-sided outline whose points are fixed fractions of the box, two on each edge plus
 * one cut in near each corner. computeGuides turns the ratios into the eight coordinate fields
 * that both getTextRect and getPaths read, so it must run after width and height are set and
 * before either reader.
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

public class Dodecagon extends ShapeGeometry {

	private double x2;
	private double x3;
	private double x4;
	private double y4;
	private double y3;
	private double y2;
	private double y1;

	private double x1;

	@Override
	public final void computeGuides() {
		// Each guide is a fixed count out of 21600 of the box size, so a width of 21600 gives
		// exactly 2894, 7906, 13694 and 18706; the pairs mirror each other because 2894 + 18706
		// and 7906 + 13694 both equal 21600.
		x1 = 2894 * width / 21600;
		x2 = 7906 * width / 21600;
		x3 = 13694 * width / 21600;
		x4 = 18706 * width / 21600;
		y1 = 2894 * height / 21600;
		y2 = 7906 * height / 21600;
		y3 = 13694 * height / 21600;
		y4 = 18706 * height / 21600;
	}

	@Override
	public final Rect2 getTextRect() {
		return new Rect2((int) (x1), (int) (y1), (int) (x4), (int) (y4));
	}

	@Override
	public final List getPaths() {
		List list = new ArrayList();
		PathBuilder path = new PathBuilder();
		path.add(new MoveTo(0, y2));
		path.add(new LineTo(x1, y1));
		path.add(new LineTo(x2, 0));
		path.add(new LineTo(x3, 0));
		path.add(new LineTo(x4, y1));
		path.add(new LineTo(width, y2));
		path.add(new LineTo(width, y3));
		path.add(new LineTo(x4, y4));
		path.add(new LineTo(x3, height));
		path.add(new LineTo(x2, height));
		path.add(new LineTo(x1, y4));
		path.add(new LineTo(0, y3));
		path.add(new ClosePath());
		list.add(path);
		return list;
	}
}
