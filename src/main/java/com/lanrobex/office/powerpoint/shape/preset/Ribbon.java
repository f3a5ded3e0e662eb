/*
 * Builds a horizontal ribbon: a centre band between leftInnerX and rightInnerX that reaches the
 * bottom edge, and two end pieces running from the top down to lowerY with a V notch cut into each
 * outer side. computeGuides clamps the two adjustments and turns them and the inherited width and
 * height into x and y guide fields. getTextRect and getPaths read only those fields. getPaths
 * returns three builders in order: the body outline, the two shaded curl pieces, and a stroked
 * copy of the outline with the fold lines added as open subpaths.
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
 * Preset geometry built from two adjust values; computeGuides must run before getTextRect or
 * getPaths, since both read the guide fields it sets.
 */
public class Ribbon extends ShapeGeometry {
    /**
     * Adjust values are in thousandths of a percent (100000 = whole); the defaults apply when no
     * value is given.
     */
    private double adjust1 = 16667;
    private double adjust2 = 50000;

    private double lowerBevelY;
    private double rightInnerX;
    private double lowerY;
    private double cutY;
    private double rightPathX;
    private double innerBottomY;
    private double leftInnerX;
    private double upperBevelY;
    private double cutX;
    private double rightBevelX;
    private double leftBevelX;
    private double centerY;
    private double leftOuterX;
    private double rightInnerTopX;
    private double rightInnerBottomY;
    private double leftPathX;

    public Ribbon() {
    }


    /**
     * Values are stored unclamped; computeGuides clamps local copies each time, so adjust1 and
     * adjust2 keep what the caller passed.
     */
    public Ribbon(double adj1, double adj2) {
        this();
        adjust1 = adj1;
        adjust2 = adj2;

    }

    /**
     * Keys missing from the map keep their defaults; a value that is not a Double makes the cast
     * throw ClassCastException.
     */
    public Ribbon(Map map) {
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
        // adj1 sets the cut depth as a fraction of height; capping at 33333 keeps cutY at no more
        // than a third of the height.
        if (adj1 < 0)
            adj1 = 0;
        else if (adj1 > 33333)
            adj1 = 33333;

        double adj2 = adjust2;
        // adj2 is the share of the width held by the inner band; with width 800 and adj2 50000,
        // leftInnerX = 200 and rightInnerX = 600.
        if (adj2 < 25000)
            adj2 = 25000;
        else if (adj2 > 75000)
            adj2 = 75000;


        // v_0 is a zero term that leaves every sum below unchanged.
        double v_0 = 0;

        // Local copies of the inherited width and height; every guide below is linear in them.
        double v_1 = width;
        double v_2 = height;

        // The outer notch tips sit one eighth of the width in from each side; width 800 gives 700
        // here and 100 on the left.
        leftOuterX = v_1 + v_0 - (v_1 / 8);
        // adj2 at its 25000 floor gives a band from 300 to 500 for width 800; at 75000 it spans
        // 100 to 700, so its edges meet the notch tips at width/8 and leftOuterX.
        leftInnerX = (v_1 / 2) + v_0 - (adj2 * v_1) / 200000;
        rightInnerX = (v_1 / 2) + ((adj2 * v_1) / 200000) - v_0;

        // With width 800 and adj2 50000: leftBevelX 225, rightBevelX 575, rightInnerTopX 300,
        // rightInnerBottomY 500, leftPathX 275 and lowerBevelY 525, each a multiple of width / 32
        // = 25 from a band edge.
        leftBevelX = leftInnerX + (v_1 / 32) - v_0;
        rightBevelX = rightInnerX + v_0 - (v_1 / 32);
        // Despite its name, this is an x position one eighth of the width inside leftInnerX.
        rightInnerTopX = leftInnerX + (v_1 / 8) - v_0;
        // Despite its name, this is an x position one eighth of the width inside rightInnerX.
        rightInnerBottomY = rightInnerX + v_0 - (v_1 / 8);
        // leftPathX and lowerBevelY sit one arc width (width / 32) outside the fold lines, where
        // the top edge starts and ends its run of arcs.
        leftPathX = rightInnerTopX + v_0 - (v_1 / 32);
        lowerBevelY = rightInnerBottomY + (v_1 / 32) - v_0;
        // Half of cutY, so with height 600 and adj1 16667 this is about 50 while cutY is about
        // 100.
        upperBevelY = (adj1 * v_2) / 200000;
        // cutY is twice upperBevelY and, below, four times cutX, so arcs of vertical radius cutX
        // span exactly these depths; adj1 0 makes all three 0 and the arcs have no height.
        cutY = (adj1 * v_2) / 100000;
        // The end pieces stop cutY above the bottom edge: 600 - 100 = 500 in the example.
        lowerY = v_2 + v_0 - cutY;

        // Midpoint of the outer band, between 0 and lowerY.
        centerY = (lowerY * 1) / 2;


        // Vertical arc radius, a quarter of cutY; it depends on height, not width.
        cutX = (adj1 * v_2) / 400000;
        // Despite its name, this is a y value, height minus cutX, used at the bottom of the inner
        // band.
        rightPathX = v_2 + v_0 - cutX;
        // cutY - cutX is three quarters of cutY, about 75 in the example; the third path draws the
        // band-edge fold lines between here and lowerY.
        innerBottomY = cutY + v_0 - cutX;
    }

    /**
     * With width 800, height 600 and default adjustments this is (200, 100) to (600, 600).
     */
    @Override
    public final Rect2 getTextRect() {
        // Text goes in the inner band, from below the cut down to the bottom; the casts truncate
        // toward zero.
        return new Rect2((int) leftInnerX, (int) cutY, (int) rightInnerX, (int) height);
    }

    @Override
    public final List getPaths() {

        // List order is body, shading, then stroked outline, matching the order the builders are
        // added.
        List l = new ArrayList();

        PathBuilder builder;

        builder = new PathBuilder();
        builder.setStroke(false);
        builder.setFill(false);
        // The body runs along the top from the left end, drops through the arcs around the band
        // top, returns to the top-right corner, goes down the right end's notched side, along the
        // band bottom with its arc corners, and back up the left end's notch.
        builder.add(new MoveTo(0, 0));
        builder.add(new LineTo(leftPathX, 0));
        // Arcs use radii width/32 by cutX, with angles in 60000ths of a degree: 5400000 is 90 and
        // 10800000 is 180.
        builder.add(new ArcTo(width / 32, cutX, 16200000, 10800000));
        builder.add(new LineTo(leftBevelX, upperBevelY));
        builder.add(new ArcTo(width / 32, cutX, 16200000, -10800000));
        builder.add(new LineTo(rightBevelX, cutY));
        builder.add(new ArcTo(width / 32, cutX, 5400000, -10800000));
        // Despite its name, lowerBevelY is used here as an x coordinate.
        builder.add(new LineTo(lowerBevelY, upperBevelY));
        builder.add(new ArcTo(width / 32, cutX, 5400000, 10800000));
        builder.add(new LineTo(width, 0));
        builder.add(new LineTo(leftOuterX, centerY));
        builder.add(new LineTo(width, lowerY));
        builder.add(new LineTo(rightInnerX, lowerY));
        builder.add(new LineTo(rightInnerX, rightPathX));
        builder.add(new ArcTo(width / 32, cutX, 0, 5400000));
        builder.add(new LineTo(leftBevelX, height));
        builder.add(new ArcTo(width / 32, cutX, 5400000, 5400000));
        builder.add(new LineTo(leftInnerX, lowerY));
        builder.add(new LineTo(0, lowerY));
        // Both notch tips share y centerY, so each end's V points inward to the middle of its end
        // piece.
        builder.add(new LineTo(width / 8, centerY));
        builder.add(new ClosePath());
        // First path: the fill outline only, with stroke and fill both off in the builder.
        l.add(builder);

        builder = new PathBuilder();
        builder.setStroke(false);
        // Second path: the two curled ends, shaded darker so they look folded behind.
        builder.setFillMode(FillMode.DarkenLess);
        builder.setFill(false);
        // Each shaded piece is its own closed subpath starting on a fold line at y = cutX; the
        // MoveTo before the second piece keeps the two apart.
        builder.add(new MoveTo(rightInnerTopX, cutX));
        builder.add(new ArcTo(width / 32, cutX, 0, 5400000));
        builder.add(new LineTo(leftBevelX, upperBevelY));
        builder.add(new ArcTo(width / 32, cutX, 16200000, -10800000));
        builder.add(new LineTo(rightInnerTopX, cutY));
        builder.add(new ClosePath());
        builder.add(new MoveTo(rightInnerBottomY, cutX));
        builder.add(new ArcTo(width / 32, cutX, 10800000, -5400000));
        builder.add(new LineTo(rightBevelX, upperBevelY));
        builder.add(new ArcTo(width / 32, cutX, 16200000, 10800000));
        builder.add(new LineTo(rightInnerBottomY, cutY));
        builder.add(new ClosePath());
        l.add(builder);

        // Third path: the stroked outline plus the fold lines, with fill mode None so nothing is
        // painted inside.
        builder = new PathBuilder();
        builder.setStroke(true);
        builder.setFillMode(FillMode.None);
        // The outline repeats the body path point for point, so the stroke follows the filled
        // shape.
        builder.add(new MoveTo(0, 0));
        builder.add(new LineTo(leftPathX, 0));
        builder.add(new ArcTo(width / 32, cutX, 16200000, 10800000));
        builder.add(new LineTo(leftBevelX, upperBevelY));
        builder.add(new ArcTo(width / 32, cutX, 16200000, -10800000));
        builder.add(new LineTo(rightBevelX, cutY));
        builder.add(new ArcTo(width / 32, cutX, 5400000, -10800000));
        builder.add(new LineTo(lowerBevelY, upperBevelY));
        builder.add(new ArcTo(width / 32, cutX, 5400000, 10800000));
        builder.add(new LineTo(width, 0));
        builder.add(new LineTo(leftOuterX, centerY));
        builder.add(new LineTo(width, lowerY));
        builder.add(new LineTo(rightInnerX, lowerY));
        builder.add(new LineTo(rightInnerX, rightPathX));
        builder.add(new ArcTo(width / 32, cutX, 0, 5400000));
        builder.add(new LineTo(leftBevelX, height));
        builder.add(new ArcTo(width / 32, cutX, 5400000, 5400000));
        builder.add(new LineTo(leftInnerX, lowerY));
        builder.add(new LineTo(0, lowerY));
        builder.add(new LineTo(width / 8, centerY));
        builder.add(new ClosePath());
        // Fold lines are open subpaths, a MoveTo and one LineTo with no ClosePath, so each strokes
        // as a single segment.
        builder.add(new MoveTo(rightInnerTopX, cutX));
        builder.add(new LineTo(rightInnerTopX, cutY));
        builder.add(new MoveTo(rightInnerBottomY, cutY));
        builder.add(new LineTo(rightInnerBottomY, cutX));
        builder.add(new MoveTo(leftInnerX, lowerY));
        builder.add(new LineTo(leftInnerX, innerBottomY));
        builder.add(new MoveTo(rightInnerX, innerBottomY));
        builder.add(new LineTo(rightInnerX, lowerY));
        l.add(builder);

        return l;
    }
}
