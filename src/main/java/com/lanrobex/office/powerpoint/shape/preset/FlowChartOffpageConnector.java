/*
 * Produces a downward pentagon from one closed path in a fixed 10x10 space, with a text box above
 * its point. computeGuides must run for the current height before getTextRect, which reads the
 * stored textBottom.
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
 * Pentagon arrow pointing down: a rectangle over the top 80% with a point at the bottom centre.
 */
public class FlowChartOffpageConnector extends ShapeGeometry {

    private double textBottom;

    @Override
    public final void computeGuides() {
        // Text stops where the point begins; 8 of 10 path units gives 4/5 of the height, e.g.
        // height 100 gives 80.
        textBottom = height * 4 / 5.;
    }

    @Override
    public final Rect2 getTextRect() {
        // The box spans the full width; the cast truncates, so width 150.7 gives 150.
        return new Rect2(
                0,
                0,
                (int)width,
                (int)textBottom);
    }

    @Override
    public final List<PathBuilder> getPaths() {

        List<PathBuilder> builderList = new ArrayList<PathBuilder>();

        PathBuilder builder;

        builder = new PathBuilder();

        builder.setWidth(10d);
        builder.setHeight(10d);
        builder.add(new MoveTo(0,0));
        builder.add(new LineTo(10,0));
        // The sides drop straight to y = 8, the same fraction that sets textBottom, before
        // slanting in to the point.
        builder.add(new LineTo(10,8));
        // The lowest vertex sits at (5,10), the bottom centre in the 10x10 path space.
        builder.add(new LineTo(5,10));
        builder.add(new LineTo(0,8));
        builder.add(new ClosePath());

        builderList.add(builder);

        return builderList;
    }
}
