/*
 * Builds a plain rectangle: getPaths returns one closed path in the shape's own coordinates, and
 * getTextRect covers the whole shape. No guides are stored, so both methods read width and height
 * directly and reflect the size at the time of each call.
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
 * Plain rectangle with no guides, so computeGuides has nothing to derive.
 */
public class FlowChartProcess extends ShapeGeometry {
    @Override
    public final void computeGuides() {
    }

    @Override
    public final Rect2 getTextRect() {
        // Text fills the whole shape; size is truncated to int.
        return new Rect2(0, 0, (int) this.width, (int) this.height);
    }

    @Override
    public final List getPaths() {
        List paths = new ArrayList();
        // No path width or height is set, so the vertices are given in shape units.
        PathBuilder pathBuilder = new PathBuilder();
        // One closed path traced clockwise from the top left corner.
        pathBuilder.add(new MoveTo(0.0, 0.0));
        pathBuilder.add(new LineTo(this.width, 0.0));
        pathBuilder.add(new LineTo(this.width, this.height));
        pathBuilder.add(new LineTo(0.0, this.height));
        pathBuilder.add(new ClosePath());
        paths.add(pathBuilder);
        return paths;
    }
}
