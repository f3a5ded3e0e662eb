/*
 * Builds the outline and text box of a rounded rectangle whose corner radius is one sixth of the
 * smaller of width and height. computeGuides reads the inherited width and height and stores the
 * corner end points and the text inset in fields. getTextRect and getPaths only read those fields,
 * so computeGuides must run after every size change and before either of them. getPaths returns
 * one closed path of four straight edges joined by four quarter arcs, drawn clockwise from the
 * left edge.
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
 * Rectangle with all four corners rounded, each by one sixth of the shorter side.
 */
public class FlowChartAlternateProcess extends ShapeGeometry
{
    private double xRightCorner;
    private double yBottomCorner;
    private double arcOffset;
    private double innerRight;
    private double innerBottom;

    @Override
    public final void computeGuides()
    {
        // Right end of the top edge before the corner arc; with width 600 and height 300 the
        // radius is 50, so this is 550.
        this.xRightCorner = 0 + this.width - Math.min(this.width, this.height) / 6.0;
        // Top of the bottom-right arc on the right edge; with height 300 and radius 50 this is
        // 250.
        this.yBottomCorner = 0 + this.height - Math.min(this.width, this.height) / 6.0;
        // Text inset is radius * 0.29289, about 1 - cos 45°, so text corners touch the arcs; a
        // radius of 50 gives about 14.6.
        this.arcOffset = Math.min(this.width, this.height) / 6.0 * 29289 / 100000;
        this.innerRight = 0 + this.width - this.arcOffset;
        this.innerBottom = 0 + this.height - this.arcOffset;
    }

    @Override
    public final Rect2 getTextRect()
    {
        // The int casts truncate, so with width 600 the inset 14.64 becomes 14 and the right edge
        // 585.36 becomes 585.
        return new Rect2((int) this.arcOffset, (int) this.arcOffset, (int) this.innerRight, (int) this.innerBottom);
    }

    @Override
    public final List getPaths()
    {
        final List paths = new ArrayList();
        final PathBuilder pathBuilder = new PathBuilder();
        // Starts on the left edge one radius down, where the top-left arc begins. Each ArcTo
        // continues from the current point, so every LineTo has to end exactly where the next arc
        // starts or the corners would not join.
        pathBuilder.add(new MoveTo(0.0, Math.min(this.width, this.height) / 6.0));
        // Arc angles are in 60000ths of a degree: 1.08E7 is 180°, 1.62E7 is 270° and 5.4E6 is a
        // 90° sweep.
        pathBuilder.add(new ArcTo(Math.min(this.width, this.height) / 6.0, Math.min(this.width, this.height) / 6.0, 1.08E7, 5.4E6));
        pathBuilder.add(new LineTo(this.xRightCorner, 0.0));
        pathBuilder.add(new ArcTo(Math.min(this.width, this.height) / 6.0, Math.min(this.width, this.height) / 6.0, 1.62E7, 5.4E6));
        // Right edge down to the top of the bottom-right arc; the 90° sweep from 0° then ends at
        // (width - radius, height) on the bottom edge.
        pathBuilder.add(new LineTo(0 + this.width, this.yBottomCorner));
        pathBuilder.add(new ArcTo(Math.min(this.width, this.height) / 6.0, Math.min(this.width, this.height) / 6.0, 0.0, 5.4E6));
        // Bottom edge back to one radius from the left; the last arc climbs to the start point, so
        // ClosePath adds no visible segment.
        pathBuilder.add(new LineTo(Math.min(this.width, this.height) / 6.0, 0 + this.height));
        pathBuilder.add(new ArcTo(Math.min(this.width, this.height) / 6.0, Math.min(this.width, this.height) / 6.0, 5.4E6, 5.4E6));
        pathBuilder.add(new ClosePath());
        paths.add(pathBuilder);
        return paths;
    }
}
