/*
 * Produces an ellipse that fills the shape bounds, with a text rectangle inscribed in it.
 * computeGuides stores the four 45° points of the ellipse in fields that getTextRect turns into
 * the text box, so it has to run before getTextRect. getPaths reads only width and height and
 * draws four quarter arcs whose radii are half the width and half the height.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Full ellipse made of four quarter arcs, with the text box inscribed at 45°.
 */
public class FlowChartConnector extends ShapeGeometry
{
    /**
     * Left edge of the text box; the other three guides are its top, right and bottom edges.
     */
    private double xLeftArc;
    private double yTopArc;
    private double xRightArc;
    private double yBottomArc;

    @Override
    public final void computeGuides()
    {
        // Point on the ellipse at 45°; with width 200 the offset is 100 * 0.7071, about 70.7, so
        // xLeftArc is about 29.3.
        final double xOffset = this.width / 2.0 * Math.cos(Math.toRadians(45.0));
        final double yOffset = this.height / 2.0 * Math.sin(Math.toRadians(45.0));
        this.xLeftArc = 0 + this.width / 2.0 - xOffset;
        this.xRightArc = 0 + this.width / 2.0 + xOffset;
        this.yTopArc = 0 + this.height / 2.0 - yOffset;
        this.yBottomArc = 0 + this.height / 2.0 + yOffset;
    }

    @Override
    public final Rect2 getTextRect()
    {
        // With a 200 x 100 shape the box is (29, 14, 170, 85), since the int casts truncate 29.29,
        // 14.64, 170.71 and 85.36.
        return new Rect2((int) this.xLeftArc, (int) this.yTopArc, (int) this.xRightArc, (int) this.yBottomArc);
    }

    @Override
    public final List getPaths()
    {
        final List paths = new ArrayList();
        final PathBuilder pathBuilder = new PathBuilder();
        // Starts at the left middle, and the arcs go clockwise from 180° in 90° steps (5.4E6 is
        // 90° in 60000ths of a degree).
        pathBuilder.add(new MoveTo(0, 0 + this.height / 2.0));
        pathBuilder.add(new ArcTo(this.width / 2.0, this.height / 2.0, 1.08E7, 5.4E6));
        pathBuilder.add(new ArcTo(this.width / 2.0, this.height / 2.0, 1.62E7, 5.4E6));
        pathBuilder.add(new ArcTo(this.width / 2.0, this.height / 2.0, 0.0, 5.4E6));
        // The fourth arc ends back at the left middle, so ClosePath adds no visible segment.
        pathBuilder.add(new ArcTo(this.width / 2.0, this.height / 2.0, 5.4E6, 5.4E6));
        pathBuilder.add(new ClosePath());
        paths.add(pathBuilder);
        return paths;
    }
}
