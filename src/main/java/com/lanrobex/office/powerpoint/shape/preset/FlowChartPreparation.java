/*
 * Builds a hexagon as one closed path in a fixed 10x10 space, with a text box between the slanted
 * ends. computeGuides must run for the current width before getTextRect, which reads the stored
 * textRight and takes its left edge straight from width.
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

/**
 * FlowChartPreparation drawn in a 10x10 path space with left and right points at mid-height and corners cut two
 * units in from each side.
 */
public class FlowChartPreparation extends ShapeGeometry {

    private double textRight;

    @Override
    public final void computeGuides() {
        // Text runs from width/5 to 4/5 of the width, matching the cut corners at x = 2 and x = 8;
        // width 100 gives 20..80.
        textRight = width * 4 / 5.;
    }

    @Override
    public final Rect2 getTextRect() {
        // Width 133 gives a left edge of 26 and a right edge of 106 after the int casts.
        return new Rect2(
                (int)(width / 5.),
                0,
                (int)textRight,
                (int)height);
    }

    @Override
    public final List<PathBuilder> getPaths() {

        List<PathBuilder> builderList = new ArrayList<PathBuilder>();

        PathBuilder builder;

        builder = new PathBuilder();

        builder.setWidth(10d);
        builder.setHeight(10d);
        // Start at the left point; the ClosePath draws the final edge from (2,10) back up to
        // (0,5).
        builder.add(new MoveTo(0,5));
        builder.add(new LineTo(2,0));
        builder.add(new LineTo(8,0));
        // The right point at (10,5) mirrors the left start at (0,5), so the outline is symmetric
        // about x = 5.
        builder.add(new LineTo(10,5));
        builder.add(new LineTo(8,10));
        builder.add(new LineTo(2,10));
        builder.add(new ClosePath());

        builderList.add(builder);

        return builderList;
    }
}
