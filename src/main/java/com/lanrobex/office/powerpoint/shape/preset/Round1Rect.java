/*
 * Describes a rectangle with one rounded corner from a single adjust value. computeGuides clamps
 * the value and derives the corner size, the point on the top edge where the arc starts, and the
 * right edge of the text box; getTextRect and getPaths read those fields afterward. The path is
 * one closed polygon with a single 90-degree arc, and computeGuides must run before the other two
 * methods.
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
 * Rectangle whose top-right corner alone is drawn as an arc. The adjustment is in 100000ths of the
 * shorter side.
 */
public class Round1Rect extends ShapeGeometry {

    /**
     * The default of 16667 makes the corner about one sixth of the shorter side.
     */
    private double cornerAdjust = 16667;

    private double cornerSize;

    private double innerX;

    private double innerY;

    public Round1Rect() {

    }

    public Round1Rect(double cornerAdjust) {
        this();
        this.cornerAdjust = cornerAdjust;
    }

    public Round1Rect(Map<String, Double> adjustmentValues) {
        this();
        Double adj = adjustmentValues.get("adj");
        if (adj != null) {
            cornerAdjust = adj;
        }
    }

    @Override
    public final void computeGuides() {

        final double adj;
        // Clamp to 0..50000 so the corner is at most half the shorter side.
        if (cornerAdjust < 0) {
            adj = 0;
        } else if (cornerAdjust > 50000) {
            adj = 50000;
        } else {
            adj = cornerAdjust;
        }
        // A shorter side of 120 and adj 16667 give a corner of about 20.
        cornerSize = Math.min(width, height) * adj / 100000;

        // The point where the top edge stops and the arc starts.
        innerX = 0 + width - cornerSize;
        // 29289/100000 is about 1 - cos 45, the inset of an arc's 45-degree point from its corner.
        // Width 100 and cornerSize 20 give about 94.14. This is measured from width, not height.
        innerY = 0 + width - cornerSize * 29289 / 100000;
    }

    @Override
    public final Rect2 getTextRect() {
        // The text box spans the full height, and its right edge is the innerY guide.
        return new Rect2(0, 0, (int) innerY, (int) height);
    }

    @Override
    public final List<PathBuilder> getPaths() {
        List<PathBuilder> paths = new ArrayList<PathBuilder>();
        PathBuilder path = new PathBuilder();
        path.add(new MoveTo(0, 0));
        path.add(new LineTo(0 + innerX, 0));
        // arc angles are in 60000ths of a degree
        path.add(new ArcTo((0 + cornerSize), (0 + cornerSize), (270.0 * 60000), (90.0 * 60000)));

        // After the arc the path goes straight to the bottom-right corner, so the right side is
        // one straight edge from the arc's end.
        path.add(new LineTo(0 + width, 0 + height));
        path.add(new LineTo(0, 0 + height));
        path.add(new ClosePath());
        paths.add(path);

        return paths;
    }

}
