/*
 * Draws a horizontal scroll as three paths that share one set of guides: a filled, unstroked body,
 * a DarkenLess shading pass over the two curled ends, and an unfilled stroked outline with the
 * curl lines. computeGuides clamps adj and derives every coordinate from radius, which scales with
 * the shorter side, and the other two methods only read the fields it sets. The returned list
 * holds the paths in the order body, shading, outline.
 */
package com.lanrobex.office.powerpoint.shape.preset;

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
import java.util.Map;

/**
 * 卷轴形
 */
public class HorizontalScroll extends ShapeGeometry {

    /**
     * Every guide is in shape units and is derived from radius, so computeGuides must run before
     * getPaths or getTextRect.
     */
    private double adj, radius, halfRadius, quarterRadius, rightEdge, twoRadius, bottomOuter, innerBottom, bottomInner;
    /**
     * Both are measured in from the right edge, leftInner by halfRadius and leftOuter by a full
     * radius; width 200 with radius 12.5 gives 193.75 and 187.5.
     */
    private double leftInner, leftOuter;

    /**
     * The default 12500 makes radius an eighth of the shorter side.
     */
    public HorizontalScroll() {
        adj = 12500;
    }

    public HorizontalScroll(double adj) {
        this();
        this.adj = adj;
    }

    /**
     * Keys that are missing or null keep the default.
     */
    public HorizontalScroll(Map<String, Double> map) {
        this();
        if (map.get("adj") != null)
            this.adj = map.get("adj");
    }

    @Override
    public final void computeGuides() {

        // The local copy shadows the field, so clamping never overwrites the stored adj, and a
        // later computeGuides for a new size starts again from the caller's value.
        double adj = this.adj;
        double a1 = 0d;
        // Clamp adj to 0 through 25000 so that the roll is at most a quarter of the shorter side.
        if (adj < 0) {
            a1 = 0;
        } else if (adj > 25000) {
            a1 = 25000;
        } else {
            a1 = adj;
        }
        // At min 100 with the default, radius = 12.5, halfRadius = 6.25 and quarterRadius = 3.125.
        radius = (Math.min(width, height) * a1) / 100000;
        halfRadius = radius * 1 / 2;
        // Works out to a quarter of radius.
        quarterRadius = radius * 1 / 8 * 2;
        // rightEdge is 1.5 radius and is used as a y coordinate in the outline path, 18.75 at
        // radius 12.5.
        rightEdge = 0 + radius + halfRadius - 0;
        twoRadius = 0 + radius * 2 - 0;
        // With height 100 and radius 12.5, bottomInner is 87.5, bottomOuter 93.75 and innerBottom
        // 81.25.
        bottomInner = 0 + height - radius;
        bottomOuter = 0 + height - halfRadius;
        innerBottom = 0 + bottomInner - halfRadius;
        leftInner = 0 + width - halfRadius;
        leftOuter = 0 + width - radius;
    }

    @Override
    public final Rect2 getTextRect() {
        // A 200 by 100 shape at the default gives (12, 12, 193, 87) after the int casts, inset by
        // radius on three sides but only by halfRadius on the right.
        return new Rect2((int) (radius), (int) (radius), (int) (leftInner), (int) (bottomInner));
    }

    @Override
    public final List<PathBuilder> getPaths() {
        List<PathBuilder> paths = new ArrayList<PathBuilder>();

        // The first path is filled but not stroked, so it gives the body whose outline the rest
        // trace.
        PathBuilder path = new PathBuilder();
        path.setStroke(false);
        path.setFill(true);
        path.add(new MoveTo(width, halfRadius));
        // Angles are in 60000ths of a degree, so 60 * 60000 * 1.5 is a 90 degree sweep and * 3 is
        // 180.
        path.add(new ArcTo(halfRadius, halfRadius, 0, 60.f * 60000.f * 1.5d));
        path.add(new LineTo(leftInner, halfRadius));
        path.add(new ArcTo(quarterRadius, quarterRadius, 0, 60.f * 60000.f * 3));
        path.add(new LineTo(leftOuter, radius));
        path.add(new LineTo(halfRadius, radius));
        path.add(new ArcTo(halfRadius, halfRadius, 60.f * 60000.f * 4.5d, -60.f * 60000.f * 1.5d));
        path.add(new LineTo(0, bottomOuter));
        path.add(new ArcTo(halfRadius, halfRadius, 60.f * 60000.f * 3, -60.f * 60000.f * 3));
        path.add(new LineTo(radius, bottomInner));
        path.add(new LineTo(leftInner, bottomInner));
        path.add(new ArcTo(halfRadius, halfRadius, 60.f * 60000.f * 1.5d, -60.f * 60000.f * 1.5d));
        path.add(new ClosePath());
        // This second subpath is the round end of the left scroll, and the next path repeats it to
        // shade it.
        path.add(new MoveTo(halfRadius, twoRadius));
        path.add(new ArcTo(halfRadius, halfRadius, 60.f * 60000.f * 1.5d, -60.f * 60000.f * 1.5d));
        path.add(new ArcTo(quarterRadius, quarterRadius, 0, -60.f * 60000.f * 3));
        path.add(new ClosePath());
        paths.add(path);

        // path now names a new builder; the body builder is already in the list and is not touched
        // by the calls that follow.
        path = new PathBuilder();
        path.setStroke(false);
        // DarkenLess shades the curled ends over the body filled by the first path.
        path.setFillMode(FillMode.DarkenLess);
        path.setFill(true);
        // This subpath matches the one at the end of the body path point for point, so a change to
        // either needs the same change in the other.
        path.add(new MoveTo(halfRadius, twoRadius));
        path.add(new ArcTo(halfRadius, halfRadius, 60.f * 60000.f * 1.5d, -60.f * 60000.f * 1.5d));
        path.add(new ArcTo(quarterRadius, quarterRadius, 0, -60.f * 60000.f * 3));
        path.add(new ClosePath());
        // The second subpath starts at the top-right roll, (leftInner, radius), turns -270 degrees
        // on halfRadius, then -180 degrees on quarterRadius before closing.
        path.add(new MoveTo(leftInner, radius));
        path.add(new ArcTo(halfRadius, halfRadius, 60.f * 60000.f * 1.5d, -60.f * 60000.f * 4.5d));
        path.add(new ArcTo(quarterRadius, quarterRadius, 60.f * 60000.f * 3, -60.f * 60000.f * 3));
        path.add(new ClosePath());
        paths.add(path);

        path = new PathBuilder();
        path.setStroke(true);
        path.setFillMode(FillMode.None);

        // The last path only draws the stroked outline and the inner curl lines, with no fill.
        path.add(new MoveTo(0, rightEdge));
        path.add(new ArcTo(halfRadius, halfRadius, 60.f * 60000.f * 3, 60.f * 60000.f * 1.5d));
        path.add(new LineTo(leftOuter, radius));
        path.add(new LineTo(leftOuter, halfRadius));
        path.add(new ArcTo(halfRadius, halfRadius, 60.f * 60000.f * 3, 60.f * 60000.f * 3));
        path.add(new LineTo(width, innerBottom));
        path.add(new ArcTo(halfRadius, halfRadius, 0, 60.f * 60000.f * 1.5d));
        path.add(new LineTo(radius, bottomInner));
        path.add(new LineTo(radius, bottomOuter));
        path.add(new ArcTo(halfRadius, halfRadius, 0, 60.f * 60000.f * 3));
        path.add(new ClosePath());
        // This open stroke runs right from leftOuter to leftInner at y = radius and then arcs off
        // on halfRadius.
        path.add(new MoveTo(leftOuter, radius));
        path.add(new LineTo(leftInner, radius));
        path.add(new ArcTo(halfRadius, halfRadius, 60.f * 60000.f * 1.5d, -60.f * 60000.f * 1.5d));
        // Each MoveTo starts a separate open stroke, so the curl lines are not joined to the
        // outline.
        path.add(new MoveTo(leftInner, radius));
        path.add(new LineTo(leftInner, halfRadius));
        path.add(new ArcTo(quarterRadius, quarterRadius, 0, 60.f * 60000.f * 3));
        path.add(new MoveTo(halfRadius, twoRadius));
        path.add(new LineTo(halfRadius, rightEdge));
        path.add(new ArcTo(quarterRadius, quarterRadius, 60.f * 60000.f * 3, 60.f * 60000.f * 3));
        path.add(new ArcTo(halfRadius, halfRadius, 0, 60.f * 60000.f * 3));
        // The last stroke is a vertical line at x = radius from y rightEdge down to bottomInner.
        path.add(new MoveTo(radius, rightEdge));
        path.add(new LineTo(radius, bottomInner));
        paths.add(path);

        return paths;
    }
}
