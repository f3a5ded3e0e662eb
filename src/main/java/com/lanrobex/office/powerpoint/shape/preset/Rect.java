/*
 * Draws a rectangle filling the shape: getPaths returns one builder with a closed four-corner path
 * in a 1 by 1 path space, and getTextRect returns the full bounds; no state is kept, so the
 * methods may be called in any order.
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
 * Plain rectangle covering the whole shape; the text box is the full bounds, so there are no
 * guides to compute.
 */
public class Rect extends ShapeGeometry {

    @Override
    public final void computeGuides() {
    }

    @Override
    public final Rect2 getTextRect() {
        // The int casts truncate, so a width of 99.9 gives a right edge of 99.
        return new Rect2(
                0,
                0,
                (int)width,
                (int)height);
    }

    @Override
    public final List<PathBuilder> getPaths() {

        List<PathBuilder> builderList = new ArrayList<PathBuilder>();

        PathBuilder builder;

        builder = new PathBuilder();

        // A 1x1 path space scales the four corners to the shape's full size.
        builder.setWidth(1d);
        builder.setHeight(1d);
        builder.add(new MoveTo(0,0));
        builder.add(new LineTo(1,0));
        builder.add(new LineTo(1,1));
        builder.add(new LineTo(0,1));
        builder.add(new ClosePath());

        builderList.add(builder);

        return builderList;
    }
}
