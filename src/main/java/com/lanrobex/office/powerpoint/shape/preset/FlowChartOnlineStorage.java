/*
 * Builds a horizontal cylinder outline as one closed path in a fixed 6x6 space, with a text box
 * that leaves out the curved ends. computeGuides keeps textRight from the width and getTextRect
 * reads it, so the guides must be computed for the current size first.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Cylinder seen from the side: straight top and bottom edges with half-ellipse caps at the left
 * and right, in a 6x6 path space.
 */
public class FlowChartOnlineStorage extends ShapeGeometry {

    private double textRight;

    @Override
    public final void computeGuides() {
        // Text excludes the caps, each one path unit of six wide; width 120 gives a box from 20 to
        // 100.
        textRight = width * 5 / 6.;
    }

    @Override
    public final Rect2 getTextRect() {
        // The left edge is width/6 and the height is used whole; width 125 gives 20 and 104 after
        // truncation.
        return new Rect2(
                (int)(width / 6.),
                0,
                (int)textRight,
                (int)height);
    }

    @Override
    public final List<PathBuilder> getPaths() {

        List<PathBuilder> builderList = new ArrayList<PathBuilder>();

        PathBuilder builder;

        builder = new PathBuilder();

        builder.setWidth(6d);
        builder.setHeight(6d);
        // The path starts one unit in from the left, where the left cap's arc ends, so the
        // straight top edge begins at the cap.
        builder.add(new MoveTo(1,0));
        builder.add(new LineTo(6,0));
        // Right cap: radius 1 across by 3 down, starting at the top (16200000, 270 degrees in
        // 60000ths of a degree) and sweeping -180 degrees to the bottom right corner.
        builder.add(new ArcTo(1,3,16200000,-10800000));
        // The bottom edge runs from the right cap's end back to x = 1, where the left cap begins.
        builder.add(new LineTo(1,6));
        // Left cap sweeps +180 degrees from the bottom (90 degrees) back up to (1,0), closing the
        // outline.
        builder.add(new ArcTo(1,3,5400000,10800000));
        builder.add(new ClosePath());

        builderList.add(builder);

        return builderList;
    }
}
