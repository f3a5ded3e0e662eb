/*
 * Builds the drawing for a button icon of a right-pointing triangle followed by a vertical bar,
 * centred in the shape's frame. computeGuides turns the inherited width and height into six guide
 * fields. getPaths reads only those fields plus width and height, so computeGuides must run first
 * and again after any resize; otherwise the guides keep their zero defaults or stale values.
 * getPaths returns four PathBuilders in drawing order: the frame with the icon subpaths, a
 * darkened icon fill, the icon outline and the frame outline.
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
 * Draws a centred icon of a triangle pointing right next to a vertical bar, over a full-frame
 * background and outline.
 */
public class ActionButtonEnd extends ShapeGeometry
{
    /**
     * x of the triangle's tip, not the shape's centre: three quarters of the icon side past left.
     */
    private double centerX;
    private double left;
    private double top;
    private double bottom;
    /**
     * Left x of the bar, 7/8 of the icon side past left; the bar runs from here to innerLeftEdge.
     */
    private double innerRight;
    /**
     * Right edge of the icon box, where the bar ends.
     */
    private double innerLeftEdge;

    /**
     * Math.min keeps the icon square in a wide or tall frame: a 400 by 200 shape gives
     * halfSize=75, an icon box from x 125 to 275 and y 25 to 175. A zero width or height collapses
     * every guide onto the centre lines.
     */
    @Override
    public final void computeGuides()
    {
        // icon box centred in the shape, 3/4 of the shorter side wide
        final double halfSize = Math.min(width, height) * 3 / 8;
        // With a 320 by 320 shape, halfSize=120, so top=40, bottom=280, left=40 and
        // innerLeftEdge=280.
        top = height / 2 - halfSize;
        bottom = height / 2 + halfSize;
        left = width / 2 - halfSize;
        innerLeftEdge = width / 2 + halfSize;
        // iconSize equals 2 * halfSize, so left + iconSize lands exactly on innerLeftEdge and the
        // bar's right side meets the icon box edge.
        final double iconSize = Math.min(width, height) * 3 / 4;
        // With iconSize=240 and left=40, the triangle tip is at x=220 and the bar starts at
        // innerRight=250, leaving a gap of 30 before the bar ends at 280.
        centerX = 3 * iconSize / 4 + left;
        innerRight = left + iconSize * 7 / 8;
    }

    @Override
    public final Rect2 getTextRect()
    {
        // The text area is the whole frame, each side cast to int and so truncated: a width of
        // 120.9 gives 120.
        return new Rect2(0, 0, (int) width, (int) height);
    }

    @Override
    public final List getPaths()
    {
        // The list order is the drawing order that the later paths rely on to layer darkened fills
        // and outlines over the base fill.
        final List list = new ArrayList();

        final PathBuilder pb = new PathBuilder();
        // Extrusion is switched off on every path except the final frame outline.
        pb.setExtrusionOk(false);
        pb.setStroke(false);
        pb.add(new MoveTo(0.0, 0.0));
        pb.add(new LineTo(width, 0.0));
        pb.add(new LineTo(width, height));
        pb.add(new LineTo(0.0, height));
        pb.add(new ClosePath());
        // These subpaths over the outer rectangle cut the triangle and bar out of the background
        // fill.
        pb.add(new MoveTo(centerX, height / 2));
        pb.add(new LineTo(left, top));
        pb.add(new LineTo(left, bottom));
        pb.add(new ClosePath());
        // The bar is a rectangle from innerRight to innerLeftEdge over the full icon height: x 250
        // to 280 and y 40 to 280 in the 320 example.
        pb.add(new MoveTo(innerRight, top));
        pb.add(new LineTo(innerLeftEdge, top));
        pb.add(new LineTo(innerLeftEdge, bottom));
        pb.add(new LineTo(innerRight, bottom));
        pb.add(new ClosePath());
        list.add(pb);

        // Triangle and bar filled darker than the background.
        final PathBuilder pb2 = new PathBuilder();
        pb2.setExtrusionOk(false);
        pb2.setFillMode(FillMode.Darken);
        pb2.setStroke(false);
        pb2.add(new MoveTo(centerX, height / 2));
        pb2.add(new LineTo(left, top));
        pb2.add(new LineTo(left, bottom));
        pb2.add(new ClosePath());
        pb2.add(new MoveTo(innerRight, top));
        pb2.add(new LineTo(innerLeftEdge, top));
        pb2.add(new LineTo(innerLeftEdge, bottom));
        pb2.add(new LineTo(innerRight, bottom));
        pb2.add(new ClosePath());
        list.add(pb2);

        // Fill mode None, with stroking not switched off as it is for the two fills, so this copy
        // only draws the icon's edges.
        final PathBuilder pb3 = new PathBuilder();
        pb3.setExtrusionOk(false);
        pb3.setFillMode(FillMode.None);
        // Same triangle traced in reverse order; only the outline is stroked here, so direction
        // does not change the drawn shape.
        pb3.add(new MoveTo(centerX, height / 2));
        pb3.add(new LineTo(left, bottom));
        pb3.add(new LineTo(left, top));
        pb3.add(new ClosePath());
        pb3.add(new MoveTo(innerRight, top));
        pb3.add(new LineTo(innerLeftEdge, top));
        pb3.add(new LineTo(innerLeftEdge, bottom));
        pb3.add(new LineTo(innerRight, bottom));
        pb3.add(new ClosePath());
        list.add(pb3);

        // Stroked outline of the whole frame, drawn last so it sits on top of the fills.
        final PathBuilder pb4 = new PathBuilder();
        // No setExtrusionOk(false) here, unlike the three icon paths.
        pb4.setFillMode(FillMode.None);
        pb4.add(new MoveTo(0.0, 0.0));
        pb4.add(new LineTo(width, 0.0));
        pb4.add(new LineTo(width, height));
        pb4.add(new LineTo(0.0, height));
        pb4.add(new ClosePath());
        list.add(pb4);

        return list;
    }
}
