/*
 * Builds a downward-pointing triangle as one path in a fixed 2x2 space, plus a text box derived
 * from the current width and height. textRight is the only state: computeGuides fills it and
 * getTextRect reads it. The guides must therefore be computed for the current size first, or the
 * box keeps a stale or zero right edge.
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
 * Single closed triangle: top edge across the full width, apex at the bottom centre. Text box
 * spans the middle half horizontally and the top half vertically.
 */
public class FlowChartMerge extends ShapeGeometry {

    private double textRight;

    @Override
    public final void computeGuides() {
        // Right edge of the text box at three quarters of the width; with width 200 this gives
        // 150, so the box runs 50..150.
        textRight = width * 3 / 4.;
    }

    @Override
    public final Rect2 getTextRect() {
        // The left edge and the last value are computed inline; width 200 and height 90 give 50
        // and 45 after the int casts.
        return new Rect2(
                (int)(width / 4.),
                0,
                (int)textRight,
                (int)(height / 2.));
    }

    @Override
    public final List<PathBuilder> getPaths() {

        // A new list and builder are made on each call, so no result is shared with an earlier
        // call.
        List<PathBuilder> builderList = new ArrayList<PathBuilder>();

        PathBuilder builder;

        builder = new PathBuilder();

        builder.setWidth(2d);
        builder.setHeight(2d);
        // Coordinates are in a 2x2 path space set just above, so (1,2) is the bottom centre
        // whatever the shape's size.
        builder.add(new MoveTo(0,0));
        builder.add(new LineTo(2,0));
        builder.add(new LineTo(1,2));
        builder.add(new ClosePath());

        builderList.add(builder);

        return builderList;
    }
}
