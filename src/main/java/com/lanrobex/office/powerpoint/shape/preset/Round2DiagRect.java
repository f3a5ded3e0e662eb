/*
 * Describes a rectangle whose top-left and bottom-right corners use cornerSize1 and whose
 * top-right and bottom-left corners use cornerSize2, so corners of equal size sit on the
 * diagonals. computeGuides clamps both values, converts them to sizes and line endpoints, and
 * picks one inset for the text box. getTextRect and getPaths read those fields, so computeGuides
 * must run first. The path starts just right of the top-left corner and goes clockwise through
 * four 90-degree arcs before closing.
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
import java.util.Map;

/**
 * Rectangle with two corner radii, each in 100000ths of the shorter side. adj1 defaults to 16667,
 * and adj2 to 0 (square corners).
 */
public class Round2DiagRect extends ShapeGeometry {

    private double cornerAdjust1 = 16667;

    /**
     * With cornerSize2 at 0, the arcs at those two corners have zero size.
     */
    private double cornerAdjust2 = 0;

    private double cornerSize1;

    private double rightX;

    private double bottomY;

    private double cornerSize2;

    private double innerRightX;

    private double inset;

    private double innerBottomY;

    public Round2DiagRect() {

    }

    public Round2DiagRect(double cornerAdjust1, double cornerAdjust2) {
        this();
        this.cornerAdjust1 = cornerAdjust1;
        this.cornerAdjust2 = cornerAdjust2;
    }

    public Round2DiagRect(Map<String, Double> adjustmentValues) {
        this();
        Double adj1 = adjustmentValues.get("adj1");
        if (adj1 != null) {
            cornerAdjust1 = adj1;
        }
        Double adj2 = adjustmentValues.get("adj2");
        if (adj2 != null) {
            cornerAdjust2 = adj2;
        }
    }

    @Override
    public final void computeGuides() {

        final double adj1;
        // Both adjustments are clamped to 0..50000 so no radius exceeds half the shorter side.
        if (cornerAdjust1 < 0) {
            adj1 = 0;
        } else if (cornerAdjust1 > 50000) {
            adj1 = 50000;
        } else {
            adj1 = cornerAdjust1;
        }

        final double adj2;
        if (cornerAdjust2 < 0) {
            adj2 = 0;
        } else if (cornerAdjust2 > 50000) {
            adj2 = 50000;
        } else {
            adj2 = cornerAdjust2;
        }

        // A shorter side of 120 and adj1 16667 give about 20.
        cornerSize1 = Math.min(width, height) * adj1 / 100000;
        // The point where the right edge's straight run ends, above the bottom-right arc that uses
        // cornerSize1.
        bottomY = 0 + height - cornerSize1;

        cornerSize2 = Math.min(width, height) * adj2 / 100000;
        // The point where the top edge's straight run ends, before the top-right arc of
        // cornerSize2.
        rightX = 0 + width - cornerSize2;

        // 29289/100000 is about 1 - cos 45. cornerSize1 = 20 gives about 5.86.
        final double t1 = 29289 * cornerSize1 / 100000;
        final double t2 = 29289 * cornerSize2 / 100000;
        // Takes t1 when it is strictly larger, otherwise t2, so equal values give t2. The same
        // inset is used on all four sides of the text box.
        inset = 0 + t1 - t2 > 0 ? t1 : t2;
        innerRightX = 0 + width - inset;
        // With cornerSize1 20 on a 100x100 shape, the text box is about 5.86..94.14 on each axis.
        innerBottomY = 0 + height - inset;
    }

    @Override
    public final Rect2 getTextRect() {
        // With adj2 at 0, t2 is 0 and the box is inset only by t1 on every side.
        return new Rect2((int) inset, (int) inset, (int) innerRightX, (int) innerBottomY);
    }

    @Override
    public final List<PathBuilder> getPaths() {
        List<PathBuilder> paths = new ArrayList<PathBuilder>();
        PathBuilder path = new PathBuilder();
        // arc angles are in 60000ths of a degree
        path.add(new MoveTo(0 + cornerSize1, 0));
        path.add(new LineTo(0 + rightX, 0));
        path.add(new ArcTo((0 + cornerSize2), (0 + cornerSize2), (270.0 * 60000), (90.0 * 60000)));
        path.add(new LineTo(0 + width, 0 + bottomY));
        path.add(new ArcTo((0 + cornerSize1), (0 + cornerSize1), (0.000000 * 60000), (90.0 * 60000)));
        // The bottom edge runs leftward to the bottom-left arc, which uses cornerSize2.
        path.add(new LineTo(0 + cornerSize2, 0 + height));
        path.add(new ArcTo((0 + cornerSize2), (0 + cornerSize2), (90.0 * 60000), (90.0 * 60000)));
        // The left edge rises to cornerSize1 below the top; the last arc uses cornerSize1 before
        // ClosePath joins back to the start.
        path.add(new LineTo(0, 0 + cornerSize1));
        path.add(new ArcTo((0 + cornerSize1), (0 + cornerSize1), (180.0 * 60000), (90.0 * 60000)));
        path.add(new ClosePath());
        paths.add(path);
        return paths;
    }

}
