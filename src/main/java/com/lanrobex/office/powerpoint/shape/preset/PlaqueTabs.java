/*
 * Computes four corner pieces sized from the shape's diagonal. computeGuides caches the radius and
 * the inner right and bottom edges. getPaths builds a separate PathBuilder per corner and returns
 * all four in one list, and getTextRect is inset by the radius.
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
 * Preset shape built from four separate corner pieces; every size depends only on the shape's
 * diagonal, not on any adjustment value.
 */
public class PlaqueTabs extends ShapeGeometry {
    /**
     * All three stay 0 until computeGuides runs.
     */
    private double radius;
    private double bottomY;
    private double rightX;

    @Override
    public final void computeGuides() {
        double w = this.width;
        double h = this.height;
        double zero = 0.0;

        // Radius is one twentieth of the diagonal, e.g. a 300 by 400 shape gives diagonal 500 and
        // radius 25.
        this.radius = Math.sqrt(w * w + h * h + zero) * 1.0 / 20.0;
        // Bottom and right insets mirror the radius, so the text rect is inset equally on all four
        // sides.
        this.bottomY = this.height + 0.0 - this.radius;
        // Same 300 by 400 example: bottomY is 375 and rightX 275.
        this.rightX = this.width + 0.0 - this.radius;
    }

    @Override
    public final Rect2 getTextRect() {
        double radius = this.radius;
        // Coordinates are truncated to int, so fractional radii shrink toward zero rather than
        // round.
        return new Rect2((int) radius, (int) radius, (int) this.rightX, (int) this.bottomY);
    }

    @Override
    public final List getPaths() {
        List paths = new ArrayList();
        PathBuilder topLeftPath = new PathBuilder();
        // Each piece is a quarter disc of the radius centred on its own corner. This one runs
        // along the top edge, arcs down to (0, radius) and closes at the corner.
        topLeftPath.add(new MoveTo(0.0, 0.0));
        topLeftPath.add(new LineTo(this.radius, 0.0));
        double ry1;
        double rx1 = ry1 = this.radius;

        // Arc angles are in 60000ths of a degree, so 5400000 is a 90 degree sweep; each piece
        // fills one corner.
        topLeftPath.add(new ArcTo(rx1, ry1, 0.0, 5400000.0));

        topLeftPath.add(new ClosePath());
        paths.add(topLeftPath);

        PathBuilder bottomLeftPath = new PathBuilder();
        // From (0, bottomY), the arc centred on the bottom-left corner ends at (radius, height),
        // before the line back to the corner.
        bottomLeftPath.add(new MoveTo(0.0, this.bottomY));
        double ry2;
        double rx2 = ry2 = this.radius;

        // Starts at 270 degrees (1.62E7) so the arc bends from the left edge toward the bottom.
        bottomLeftPath.add(new ArcTo(rx2, ry2, 1.62E7, 5400000.0));
        bottomLeftPath.add(new LineTo(0.0, this.height));
        bottomLeftPath.add(new ClosePath());
        paths.add(bottomLeftPath);

        PathBuilder topRightPath = new PathBuilder();
        topRightPath.add(new MoveTo(this.width, 0.0));
        // The arc centred on the top-right corner ends at (rightX, 0), and ClosePath returns to
        // the corner.
        topRightPath.add(new LineTo(this.width, this.radius));
        double ry3;
        double rx3 = ry3 = this.radius;

        // Starts at 90 degrees, curving the top right corner down from the right edge.
        topRightPath.add(new ArcTo(rx3, ry3, 5400000.0, 5400000.0));
        topRightPath.add(new ClosePath());
        paths.add(topRightPath);

        PathBuilder bottomRightPath = new PathBuilder();
        // From (rightX, height), the arc centred on the bottom-right corner ends at (width,
        // bottomY).
        bottomRightPath.add(new MoveTo(this.rightX, this.height));
        double ry4;
        double rx4 = ry4 = this.radius;

        // Starts at 180 degrees (1.08E7) for the bottom right corner, ending before the line to
        // the true corner.
        bottomRightPath.add(new ArcTo(rx4, ry4, 1.08E7, 5400000.0));
        bottomRightPath.add(new LineTo(this.width, this.height));
        bottomRightPath.add(new ClosePath());
        paths.add(bottomRightPath);

        return paths;
    }
}
