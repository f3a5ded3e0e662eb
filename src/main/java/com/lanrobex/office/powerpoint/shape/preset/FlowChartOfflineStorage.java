/*
 * Builds an inverted-triangle symbol with a short bar near its bottom, from three path builders
 * and a text box. computeGuides stores textRight from the width and getTextRect reads it, so the
 * guides must be computed for the current size first. The fill and outline triangles share the
 * same 2x2 coordinates, so a change to one vertex must be made in both to keep them aligned.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Three paths: a filled unstroked triangle, a short unfilled line near the bottom, and a stroked
 * unfilled copy of the triangle, the only path allowing extrusion.
 */
public class FlowChartOfflineStorage extends ShapeGeometry {

    private double textRight;

    @Override
    public final void computeGuides() {
        // Same text area as FlowChartMerge: the middle half of the width, top half of the height.
        textRight = width * 3 / 4.;
    }

    @Override
    public final Rect2 getTextRect() {
        // Width 200 and height 120 give a left edge of 50, a right edge of 150 and a last value of
        // 60.
        return new Rect2(
                (int)(width / 4.),
                0,
                (int)textRight,
                (int)(height / 2.));
    }

    @Override
    public final List<PathBuilder> getPaths() {

        List<PathBuilder> builderList = new ArrayList<PathBuilder>();

        PathBuilder builder;

        builder = new PathBuilder();

        builder.setExtrusionOk(false);
        // The fill turns stroking off, leaving the triangle's edges to the third builder.
        builder.setStroke(false);
        builder.setWidth(2d);
        builder.setHeight(2d);
        builder.add(new MoveTo(0,0));
        builder.add(new LineTo(2,0));
        builder.add(new LineTo(1,2));
        builder.add(new ClosePath());

        builderList.add(builder);

        builder = new PathBuilder();

        builder.setExtrusionOk(false);
        // The bar has one MoveTo and one LineTo with no ClosePath, so it stays an open segment
        // with nothing to fill.
        builder.setFillMode(FillMode.None);
        // This path uses a 5x5 space, so the line from (2,4) to (3,4) spans the middle fifth of
        // the width at four-fifths of the height.
        builder.setWidth(5d);
        builder.setHeight(5d);
        builder.add(new MoveTo(2,4));
        builder.add(new LineTo(3,4));

        builderList.add(builder);

        builder = new PathBuilder();

        // Only the outline path allows extrusion; the fill and inner line opt out.
        builder.setExtrusionOk(true);
        builder.setFillMode(FillMode.None);
        builder.setWidth(2d);
        builder.setHeight(2d);
        builder.add(new MoveTo(0,0));
        builder.add(new LineTo(2,0));
        builder.add(new LineTo(1,2));
        builder.add(new ClosePath());

        builderList.add(builder);

        return builderList;
    }
}
