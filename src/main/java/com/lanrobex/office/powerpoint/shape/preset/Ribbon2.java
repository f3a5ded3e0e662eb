/*
 * Builds the ribbon upside down: the centre band rises to the top edge and the notched end pieces
 * run from lowerY down to the bottom. computeGuides clamps the same two adjustments as Ribbon and
 * stores x and y guides; the x guides use identical formulas, while each y guide is measured up
 * from the bottom. getTextRect and getPaths read only these fields, so computeGuides must run
 * first. getPaths returns three builders: body, shaded curl pieces, and a stroked outline with
 * fold lines.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Vertical mirror of Ribbon: the cut and the band edges are measured from the bottom
 * instead of the top.
 */
public class Ribbon2 extends ShapeGeometry {
	/**
	 * The defaults and the clamp ranges match Ribbon, so the two shapes stay
	 * interchangeable.
	 */
	private double adjust1 = 16667;
	private double adjust2 = 50000;

	private double lowerBevelY;
	private double rightInnerX;
	private double lowerY;
	private double cutY;
	private double rightInnerTopX;
	private double innerBottomY;
	private double leftInnerX;
	private double upperBevelY;
	private double cutX;
	private double rightBevelX;
	private double leftBevelX;
	private double centerY;
	private double leftOuterX;
	private double rightPathX;
	private double rightInnerBottomY;
	private double leftPathX;

	public Ribbon2() {
	}

	/**
	 * Values are kept unclamped; computeGuides clamps local copies.
	 */
	public Ribbon2(double adj1, double adj2) {
		this();
		adjust1 = adj1;
		adjust2 = adj2;

	}

	/**
	 * Keys missing from the map keep their defaults; a value that is not a Double makes the cast
	 * throw ClassCastException.
	 */
	public Ribbon2(Map map) {
		this();

		Double tmpVal;
		// A null map throws NullPointerException here.
		tmpVal = (Double) map.get("adj1");
		if (tmpVal != null) adjust1 = tmpVal;
		tmpVal = (Double) map.get("adj2");
		if (tmpVal != null) adjust2 = tmpVal;
	}

	@Override
	public final void computeGuides() {
		// clamp the adjust values to their allowed ranges
		double adj1 = adjust1;
		// The 33333 cap keeps the cut at no more than a third of the height, as in the unmirrored
		// shape.
		if (adj1 < 0)
			adj1 = 0;
		else if (adj1 > 33333)
			adj1 = 33333;

		double adj2 = adjust2;
		// adj2 sets the inner band's share of the width; at 75000 its edges meet the notch tips at
		// width/8 and seven eighths of the width.
		if (adj2 < 25000)
			adj2 = 25000;
		else if (adj2 > 75000)
			adj2 = 75000;


		double v_0 = 0;

		// With width 800 and adj2 50000 the x guides are leftInnerX 200, rightInnerX 600,
		// leftBevelX 225, rightBevelX 575, rightPathX 300, rightInnerBottomY 500, leftPathX 275
		// and lowerBevelY 525.
		double v_1 = width;
		double v_2 = height;

		leftOuterX = v_1 + v_0 - (v_1 / 8);
		leftInnerX = (v_1 / 2) + v_0 - (adj2 * v_1) / 200000;
		rightInnerX = (v_1 / 2) + ((adj2 * v_1) / 200000) - v_0;

		leftBevelX = leftInnerX + (v_1 / 32) - v_0;
		rightBevelX = rightInnerX + v_0 - (v_1 / 32);
		// Unlike in Ribbon, rightPathX here is an x: the left fold line, one eighth of the width
		// inside leftInnerX.
		rightPathX = leftInnerX + (v_1 / 8) - v_0;
		rightInnerBottomY = rightInnerX + v_0 - (v_1 / 8);
		leftPathX = rightPathX + v_0 - (v_1 / 32);
		// lowerBevelY is an x here as in Ribbon, used as an x coordinate in both outline paths.
		lowerBevelY = rightInnerBottomY + (v_1 / 32) - v_0;
		// Measured up from the bottom: with height 600 and adj1 16667 this is about 550, and cutY
		// is about 500.
		upperBevelY = v_2 + v_0 - ((adj1 * v_2) / 200000);
		// height - cutY and height - upperBevelY are four and two times cutX, so arcs of vertical
		// radius cutX fit between the bottom edge, upperBevelY and cutY.
		cutY = v_2 + v_0 - ((adj1 * v_2) / 100000);
		// The top band ends at the cut depth; the two zero terms cancel.
		lowerY = ((adj1 * v_2) / 100000) + v_0 - v_0;
		// Midpoint of the outer band, which runs from lowerY down to the bottom.
		centerY = (lowerY + v_2) / 2;
		// cutX stays a radius measured from zero, so it is also used directly as a y near the top,
		// e.g. the band's top corners at y = cutX.
		cutX = (adj1 * v_2) / 400000;
		// Despite its name, this is a y value near the bottom, height minus cutX.
		rightInnerTopX = v_2 + v_0 - cutX;
		// y where the inner fold lines end, cutX above upperBevelY.
		innerBottomY = upperBevelY + v_0 - cutX;
	}

	/**
	 * With width 800, height 600 and defaults this is (200, 0) to (600, 499), since cutY of about
	 * 499.998 truncates.
	 */
	@Override
	public final Rect2 getTextRect() {
		// Text goes in the inner band above the cut; the casts truncate toward zero.
		return new Rect2((int) leftInnerX, 0, (int) rightInnerX, (int) cutY);
	}

	@Override
	public final List getPaths() {

		List l = new ArrayList();

		PathBuilder builder;

		builder = new PathBuilder();
		builder.setStroke(false);
		builder.setFill(false);
		// The body starts at the bottom-left corner and follows Ribbon's body path with every y
		// reflected, so tops become bottoms.
		builder.add(new MoveTo(0, height));
		builder.add(new LineTo(leftPathX, height));
		// Sweeps have the opposite sign to Ribbon because the curl is flipped vertically.
		builder.add(new ArcTo(width / 32, cutX, 5400000, -10800000));
		builder.add(new LineTo(leftBevelX, upperBevelY));
		builder.add(new ArcTo(width / 32, cutX, 5400000, 10800000));
		builder.add(new LineTo(rightBevelX, cutY));
		builder.add(new ArcTo(width / 32, cutX, 16200000, 10800000));
		builder.add(new LineTo(lowerBevelY, upperBevelY));
		builder.add(new ArcTo(width / 32, cutX, 16200000, -10800000));
		builder.add(new LineTo(width, height));
		builder.add(new LineTo(leftOuterX, centerY));
		builder.add(new LineTo(width, lowerY));
		builder.add(new LineTo(rightInnerX, lowerY));
		builder.add(new LineTo(rightInnerX, cutX));
		builder.add(new ArcTo(width / 32, cutX, 0, -5400000));
		builder.add(new LineTo(leftBevelX, 0));
		builder.add(new ArcTo(width / 32, cutX, 16200000, -5400000));
		builder.add(new LineTo(leftInnerX, lowerY));
		builder.add(new LineTo(0, lowerY));
		// Both notch tips share centerY, halfway between lowerY and the bottom edge.
		builder.add(new LineTo(width / 8, centerY));
		builder.add(new ClosePath());
		l.add(builder);

		builder = new PathBuilder();
		builder.setStroke(false);
		builder.setFillMode(FillMode.DarkenLess);
		builder.setFill(false);
		// Curled-end shading; the start points take rightPathX as x and rightInnerTopX as y.
		builder.add(new MoveTo(rightPathX, rightInnerTopX));
		builder.add(new ArcTo(width / 32, cutX, 0, -5400000));
		builder.add(new LineTo(leftBevelX, upperBevelY));
		builder.add(new ArcTo(width / 32, cutX, 5400000, 10800000));
		builder.add(new LineTo(rightPathX, cutY));
		builder.add(new ClosePath());
		// The right piece starts on the right fold line at the same y, as a separate closed
		// subpath.
		builder.add(new MoveTo(rightInnerBottomY, rightInnerTopX));
		builder.add(new ArcTo(width / 32, cutX, 10800000, 5400000));
		builder.add(new LineTo(rightBevelX, upperBevelY));
		builder.add(new ArcTo(width / 32, cutX, 5400000, -10800000));
		builder.add(new LineTo(rightInnerBottomY, cutY));
		builder.add(new ClosePath());
		l.add(builder);

		builder = new PathBuilder();
		builder.setStroke(true);
		builder.setFillMode(FillMode.None);
		// Unlike the body, this outline is traced the other way round: up the left notched end
		// first, then across the band top and back along the bottom arcs.
		builder.add(new MoveTo(0, height));
		builder.add(new LineTo(width / 8, centerY));
		builder.add(new LineTo(0, lowerY));
		builder.add(new LineTo(leftInnerX, lowerY));
		builder.add(new LineTo(leftInnerX, cutX));
		builder.add(new ArcTo(width / 32, cutX, 10800000, 5400000));
		builder.add(new LineTo(rightBevelX, 0));
		builder.add(new ArcTo(width / 32, cutX, 16200000, 5400000));
		builder.add(new LineTo(rightInnerX, lowerY));
		// Repeats the previous point, so it adds a zero-length segment.
		builder.add(new LineTo(rightInnerX, lowerY));
		builder.add(new LineTo(width, lowerY));
		builder.add(new LineTo(leftOuterX, centerY));
		builder.add(new LineTo(width, height));
		builder.add(new LineTo(lowerBevelY, height));
		builder.add(new ArcTo(width / 32, cutX, 5400000, 10800000));
		builder.add(new LineTo(rightBevelX, upperBevelY));
		builder.add(new ArcTo(width / 32, cutX, 5400000, -10800000));
		builder.add(new LineTo(leftBevelX, cutY));
		builder.add(new ArcTo(width / 32, cutX, 16200000, -10800000));
		builder.add(new LineTo(leftPathX, upperBevelY));
		builder.add(new ArcTo(width / 32, cutX, 16200000, 10800000));
		builder.add(new ClosePath());
		// Fold lines are open subpaths drawn as single strokes, from cutY to rightInnerTopX on
		// each fold line and between innerBottomY and lowerY on the band edges.
		builder.add(new MoveTo(rightPathX, cutY));
		builder.add(new LineTo(rightPathX, rightInnerTopX));
		builder.add(new MoveTo(rightInnerBottomY, rightInnerTopX));
		builder.add(new LineTo(rightInnerBottomY, cutY));
		builder.add(new MoveTo(leftInnerX, innerBottomY));
		builder.add(new LineTo(leftInnerX, lowerY));
		builder.add(new MoveTo(rightInnerX, lowerY));
		builder.add(new LineTo(rightInnerX, innerBottomY));
		l.add(builder);

		return l;
	}
}
