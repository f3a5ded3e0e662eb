/*
 * Builds an ellipse quartered by two diameters, returning the fill, the dividing lines and the
 * outline as separate builders that all use the shape's own coordinates. computeGuides derives the
 * text box from the 45-degree point on the ellipse and stores four edges that getTextRect reads,
 * so it must run for the current size first. Because the arcs and lines read width and height
 * directly, getPaths reflects the current size on every call.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.toRadians;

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

/**
 * Ellipse split into quarters by a horizontal and a vertical line. Paths use the shape's own size;
 * no path width or height is set.
 */
public class FlowChartOr extends ShapeGeometry {

    /**
     * All four edges are in shape units and stay 0.0 until computeGuides runs.
     */
    private double textLeft,textTop,textBottom,textRight;

    @Override
    public final void computeGuides() {
        // text box is the rectangle inscribed in the ellipse at 45 degrees
        double g5 = width/2*cos(toRadians(45));
        // g5 and g6 are the half-extents of the rectangle inscribed at 45 degrees; for a 100x100
        // shape each is about 35.36, giving a text box of about 14.6..85.4 on both axes.
        double g6 = height/2*sin(toRadians(45));
        // The + 0 and - 0 terms change nothing; each edge is the centre plus or minus the
        // half-extent.
        textLeft = width/2 + 0 - g5;
        textRight = width/2 + g5 - 0;
        textTop = height/2 + 0 - g6;
        textBottom = height/2 + g6 - 0;
    }

    @Override
    public final Rect2 getTextRect() {
        // Each edge is truncated, so for a 100x100 shape about 14.64 becomes 14 and about 85.36
        // becomes 85.
        return new Rect2(
                (int)textLeft,
                (int)textTop,
                (int)textRight,
                (int)textBottom);
    }

    @Override
    public final List<PathBuilder> getPaths() {

        List<PathBuilder> builderList = new ArrayList<PathBuilder>();

        PathBuilder builder;

        builder = new PathBuilder();

        builder.setExtrusionOk(false);
        // The fill turns stroking off; the third builder draws the edge.
        builder.setStroke(false);
        // Start at the left middle; arc angles are in 60000ths of a degree, so 10800000 is 180 and
        // 5400000 is a 90-degree sweep.
        builder.add(new MoveTo(0,height/2));
        // Four quarter arcs run clockwise from the left through top, right and bottom back to the
        // start, so the end point meets the start exactly before ClosePath.
        builder.add(new ArcTo(width/2,height/2,10800000,5400000));
        builder.add(new ArcTo(width/2,height/2,16200000,5400000));
        builder.add(new ArcTo(width/2,height/2,0,5400000));
        builder.add(new ArcTo(width/2,height/2,5400000,5400000));
        builder.add(new ClosePath());

        builderList.add(builder);

        builder = new PathBuilder();

        builder.setExtrusionOk(false);
        // The diameters enclose no area, so this builder has fill turned off and only strokes.
        builder.setFillMode(FillMode.None);
        // Two separate strokes, a vertical and a horizontal diameter; the second MoveTo keeps them
        // unconnected.
        builder.add(new MoveTo(width/2,0));
        builder.add(new LineTo(width/2,height));
        builder.add(new MoveTo(0,height/2));
        builder.add(new LineTo(width,height/2));

        builderList.add(builder);

        // Outline stroke of the ellipse, drawn last so it sits above the dividing lines.
        builder = new PathBuilder();

        // Only fill is switched off here; unlike the first builder, this one does not call
        // setStroke or setExtrusionOk.
        builder.setFillMode(FillMode.None);
        builder.add(new MoveTo(0,height/2));
        builder.add(new ArcTo(width/2,height/2,10800000,5400000));
        builder.add(new ArcTo(width/2,height/2,16200000,5400000));
        builder.add(new ArcTo(width/2,height/2,0,5400000));
        builder.add(new ArcTo(width/2,height/2,5400000,5400000));
        builder.add(new ClosePath());

        builderList.add(builder);

        return builderList;
    }
}
