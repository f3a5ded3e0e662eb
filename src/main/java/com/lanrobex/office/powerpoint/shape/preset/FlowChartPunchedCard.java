/*
 * Builds a card outline with one clipped corner as a single closed path in a 5x5 space, plus a
 * text box below the clip. computeGuides stores nothing, so getTextRect reads width and height
 * directly on each call.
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
 * Rectangle with its top-left corner cut off diagonally, drawn in a 5x5 path space.
 */
public class FlowChartPunchedCard extends ShapeGeometry {

    @Override
    public final void computeGuides() {
    }

    @Override
    public final Rect2 getTextRect() {
        // Text starts at height/5, below the cut corner, which spans one of five path units;
        // height 50 gives a top of 10.
        return new Rect2(
                0,
                (int)(height / 5.),
                (int)width,
                (int)height);
    }

    @Override
    public final List<PathBuilder> getPaths() {

        List<PathBuilder> builderList = new ArrayList<PathBuilder>();

        PathBuilder builder;

        builder = new PathBuilder();

        builder.setWidth(5d);
        builder.setHeight(5d);
        // Start on the left edge one unit down; the next line cuts across the corner to (1,0).
        builder.add(new MoveTo(0,1));
        builder.add(new LineTo(1,0));
        // From (1,0) the outline runs along the top, down the right side and back along the
        // bottom, and ClosePath returns up the left edge to (0,1).
        builder.add(new LineTo(5,0));
        builder.add(new LineTo(5,5));
        builder.add(new LineTo(0,5));
        builder.add(new ClosePath());

        builderList.add(builder);

        return builderList;
    }
}
