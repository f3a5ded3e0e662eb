/*
 * Builds the drawing for a button icon of a single right-pointing triangle centred in the frame.
 * computeGuides derives the icon box edges from the inherited width and height. getPaths only
 * reads those edges, so guides must be computed before paths are built and again after a resize.
 * The four returned PathBuilders go in drawing order: frame plus triangle, darkened triangle,
 * triangle outline and frame outline.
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
 * Draws a centred right-pointing triangle over a full-frame background and outline.
 */
public class ActionButtonForwardNext extends ShapeGeometry
{
    /**
     * x of the triangle's tip, which is also the icon box's right edge.
     */
    private double right;
    private double left;
    private double top;
    private double bottom;

    /**
     * The shorter side sets the triangle's size: a 400 by 200 shape gives halfSize=75, so the
     * triangle spans x 125 to 275 and y 25 to 175, with its tip at (275, 100).
     */
    @Override
    public final void computeGuides()
    {
        // icon box centred in the shape, 3/4 of the shorter side wide
        final double halfSize = Math.min(width, height) * 3 / 8;
        // With a 320 by 320 shape, halfSize=120: the triangle spans x 40 to 280, tip at y=160,
        // base from y=40 to y=280.
        top = height / 2 - halfSize;
        bottom = height / 2 + halfSize;
        left = width / 2 - halfSize;
        right = width / 2 + halfSize;
    }

    @Override
    public final Rect2 getTextRect()
    {
        // The whole frame is the text area, with both sides truncated by the int cast.
        return new Rect2(0, 0, (int) width, (int) height);
    }

    @Override
    public final List getPaths()
    {
        final List list = new ArrayList();

        final PathBuilder pb = new PathBuilder();
        pb.setExtrusionOk(false);
        pb.setStroke(false);
        pb.add(new MoveTo(0.0, 0.0));
        pb.add(new LineTo(width, 0.0));
        pb.add(new LineTo(width, height));
        pb.add(new LineTo(0.0, height));
        pb.add(new ClosePath());
        // Subpath over the outer rectangle cuts the triangle out of the background fill.
        pb.add(new MoveTo(right, height / 2));
        pb.add(new LineTo(left, top));
        pb.add(new LineTo(left, bottom));
        pb.add(new ClosePath());
        list.add(pb);

        // Triangle filled darker than the background.
        final PathBuilder pb2 = new PathBuilder();
        pb2.setExtrusionOk(false);
        pb2.setFillMode(FillMode.Darken);
        pb2.setStroke(false);
        // Same three vertices in the same order as the cut-out, so both fills cover one region;
        // changing the triangle means changing all three copies.
        pb2.add(new MoveTo(right, height / 2));
        pb2.add(new LineTo(left, top));
        pb2.add(new LineTo(left, bottom));
        pb2.add(new ClosePath());
        list.add(pb2);

        final PathBuilder pb3 = new PathBuilder();
        pb3.setExtrusionOk(false);
        pb3.setFillMode(FillMode.None);
        // Triangle traced in reverse for stroking only; direction does not change the outline.
        pb3.add(new MoveTo(right, height / 2));
        pb3.add(new LineTo(left, bottom));
        pb3.add(new LineTo(left, top));
        pb3.add(new ClosePath());
        list.add(pb3);

        // Stroked outline of the whole frame, drawn last so it sits on top of the fills.
        final PathBuilder pb4 = new PathBuilder();
        // No setExtrusionOk(false) here, unlike the three triangle paths.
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
