/*
 * Rounds a rectangle's corners by two sizes. computeGuides clamps both adjust values and converts
 * them to corner sizes, line endpoints and text-box insets. It stores these in fields that
 * getTextRect and getPaths read, so it must run first. The single path starts after the top-left
 * arc, goes clockwise through four 90-degree arcs, and closes.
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
 * Two-radius rectangle where cornerSize1 is used at the top-left and top-right, and cornerSize2 at
 * the bottom-right and bottom-left.
 */
public class Round2SameRect extends ShapeGeometry {

    private double cornerAdjust1 = 16667;

    /**
     * The default of 0 leaves the bottom corners square and makes t2 0, so the bottom of the text
     * box is the full height.
     */
    private double cornerAdjust2 = 0;

    private double cornerSize1;

    private double innerRightX;

    private double cornerSize2;

    private double inset;

    private double diagInset;

    private double innerX;

    private double innerY;

    private double innerBottomY;

    public Round2SameRect() {

    }

    public Round2SameRect(double cornerAdjust1, double cornerAdjust2) {
        this();
        this.cornerAdjust1 = cornerAdjust1;
        this.cornerAdjust2 = cornerAdjust2;
    }

    public Round2SameRect(Map<String, Double> adjustmentValues) {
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
        // Each adjustment is clamped independently to 0..50000, half the shorter side at most.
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

        // A shorter side of 60 and adj1 16667 give about 10.
        cornerSize1 = Math.min(width, height) * adj1 / 100000;

        // The top edge stops here, before the top-right arc.
        innerRightX = 0 + width - cornerSize1;

        cornerSize2 = Math.min(width, height) * adj2 / 100000;
        // The right edge stops here, before the bottom-right arc.
        innerBottomY = 0 + height - cornerSize2;

        // About 0.29 * cornerSize1. It is always used as the text top inset.
        final double t1 = 29289 * cornerSize1 / 100000;

        // With cornerSize1 0 and cornerSize2 20 on a 100 by 100 shape, the text box comes out at
        // about 5.86, 0, 94.14, 94.14.
        diagInset = t1;
        final double t2 = 29289 * cornerSize2 / 100000;

        // The comparison is on the corner sizes, not on the insets. Equal sizes pick t2. With
        // cornerSize1 20 and cornerSize2 10, inset is about 5.86.
        inset = 0 + cornerSize1 - cornerSize2 > 0 ? diagInset : t2;
        // The right text edge mirrors the left inset, so both sides share whichever inset was
        // picked.
        innerX = 0 + width - inset;
        // The bottom inset always follows cornerSize2, whatever was picked for inset.
        innerY = 0 + height - t2;
    }

    @Override
    public final Rect2 getTextRect() {
        // Left uses inset, top uses diagInset, right uses width - inset, and bottom uses height -
        // t2.
        return new Rect2((int) inset, (int) diagInset, (int) innerX, (int) innerY);
    }

    @Override
    public final List<PathBuilder> getPaths() {
        List<PathBuilder> paths = new ArrayList<PathBuilder>();
        PathBuilder path = new PathBuilder();

        // arc angles are in 60000ths of a degree
        path.add(new MoveTo(0 + cornerSize1, 0));
        path.add(new LineTo(0 + innerRightX, 0));
        path.add(new ArcTo((0 + cornerSize1), (0 + cornerSize1), (270.0 * 60000), (90.0 * 60000)));
        // The right side runs from the end of the top-right arc down to innerBottomY.
        path.add(new LineTo(0 + width, 0 + innerBottomY));
        path.add(new ArcTo((0 + cornerSize2), (0 + cornerSize2), (0.000000 * 60000), (90.0 * 60000)));
        // The bottom edge goes left to cornerSize2, where the bottom-left arc of the same size
        // begins.
        path.add(new LineTo(0 + cornerSize2, 0 + height));
        path.add(new ArcTo((0 + cornerSize2), (0 + cornerSize2), (90.0 * 60000), (90.0 * 60000)));
        // The left edge rises to cornerSize1 below the top; the last arc and ClosePath then return
        // to the start point.
        path.add(new LineTo(0, 0 + cornerSize1));
        path.add(new ArcTo((0 + cornerSize1), (0 + cornerSize1), (180.0 * 60000), (90.0 * 60000)));
        path.add(new ClosePath());
        paths.add(path);
        return paths;
    }

}
