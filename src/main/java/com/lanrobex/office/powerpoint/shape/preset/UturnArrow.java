/*
 * Builds a U-turn arrow: a stem rising from the bottom left, bending right over a rounded top, and
 * dropping to an arrow head that points down on the right. Five adjustments set stem thickness,
 * head half width, head depth, bend radius and how far down the head tip reaches. computeGuides
 * clamps them in a dependent order and caches the bend, head and inner corner positions. getPaths
 * traces the outer edge, the head, and then the inner edge back with reversed arcs in one closed
 * path, while getTextRect always returns the whole box. The cached fields are valid only after
 * computeGuides has run on the current size.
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
 * Preset shape with a rounded bend and an arrow head on its right side; lengths are in 1/100000 of
 * the shorter side except adjust5, which scales the height.
 */
public class UturnArrow extends ShapeGeometry {
    /**
     * adjust1 is the stem thickness, adjust2 the head half width, adjust3 the head depth and
     * adjust4 the bend radius. adjust5 is the y of the head tip. All are raw until computeGuides
     * clamps them.
     */
    private double adjust1 = 25000;
    private double adjust2 = 25000;
    private double adjust3 = 25000;
    private double adjust4 = 43750;
    private double adjust5 = 75000;

    private double adjust2Max;
    private double adjust5Y;
    private double adjust3Max;
    private double adjust4Max;
    /**
     * The stem thickness and its half, shared by both arms and both corners.
     */
    private double stemSize;
    private double halfStem;
    private double notchX;
    private double innerX;
    private double rightX;
    private double arrowBaseX;
    private double tipX;
    private double tailY;
    private double minAdjust5Y;
    private double tailStart;
    private double arrowTopY;
    private double arrowBaseY;
    private double midY;

    public UturnArrow() {
        // Default constructor
    }

    public UturnArrow(double adjust1, double adjust2, double adjust3, double adjust4, double adjust5) {
        this();
        this.adjust1 = adjust1;
        this.adjust2 = adjust2;
        this.adjust3 = adjust3;
        this.adjust4 = adjust4;
        this.adjust5 = adjust5;
    }

    /**
     * Keys "adj1" to "adj5" override the defaults; an absent key keeps the default.
     */
    public UturnArrow(final Map avList) {
        this();
        Double fmla = (Double) avList.get("adj1");
        if (fmla != null) {
            this.adjust1 = fmla;
        }
        fmla = (Double) avList.get("adj2");
        if (fmla != null) {
            this.adjust2 = fmla;
        }
        fmla = (Double) avList.get("adj3");
        if (fmla != null) {
            this.adjust3 = fmla;
        }
        fmla = (Double) avList.get("adj4");
        if (fmla != null) {
            this.adjust4 = fmla;
        }
        fmla = (Double) avList.get("adj5");
        if (fmla != null) {
            this.adjust5 = fmla;
        }
    }

    /**
     * The clamp order matters: adjust1 depends on adjust2, adjust3 on adjust1, adjust5 on both,
     * and adjust4 on derived positions.
     */
    @Override
    public final void computeGuides() {
        // adjust2 has a fixed cap of 25000, so the whole head is at most half the shorter side
        // wide.
        final double adjust2s;
        if (this.adjust2 < 0) {
            adjust2s = 0;
        } else if (this.adjust2 > 25000) {
            adjust2s = 25000;
        } else {
            adjust2s = this.adjust2;
        }

        // Upper bound of adjust1 is twice the clamped adjust2
        adjust2Max = adjust2s * 2;

        final double adjust1s;
        if (this.adjust1 < 0) {
            adjust1s = 0;
        } else if (this.adjust1 > adjust2Max) {
            adjust1s = adjust2Max;
        } else {
            adjust1s = this.adjust1;
        }

        // Upper bound of adjust3
        adjust3Max = (100000 - Math.min(this.width, this.height) * adjust1s / this.height) * this.height
                / Math.min(this.width, this.height);

        // The bound leaves room for the stem's thickness at the top. With a 200 by 200 box and
        // adjust1s 25000, it is (100000 - 25000) * 1 = 75000.
        final double adjust3s;
        if (this.adjust3 < 0) {
            adjust3s = 0;
        } else if (this.adjust3 > adjust3Max) {
            adjust3s = adjust3Max;
        } else {
            adjust3s = this.adjust3;
        }

        // Lower bound of adjust5
        minAdjust5Y = (adjust3s + adjust1s - 0) * Math.min(this.width, this.height) / this.height;

        // adjust5 has a lower dependent bound: the tip must sit at least a head depth plus a stem
        // thickness below the top. With width 100, height 200 and both of those at 25000, the
        // lower bound is 50000 * 100 / 200 = 25000, a tip at y 50 = 25 + 25.
        final double adjust5s;
        if (this.adjust5 < minAdjust5Y) {
            adjust5s = minAdjust5Y;
        } else if (this.adjust5 > 100000) {
            adjust5s = 100000;
        } else {
            adjust5s = this.adjust5;
        }

        stemSize = Math.min(this.width, this.height) * adjust1s / 100000;
        final double adjust2shad = Math.min(this.width, this.height) * adjust2s / 100000;
        halfStem = stemSize / 2;
        // Distance from the head's edge to the stem's edge on each side.
        final double adjust1shadr = 0 + adjust2shad - halfStem;
        adjust5Y = (this.height) * adjust5s / 100000;
        final double adjust3shad = Math.min(this.width, this.height) * adjust3s / 100000;
        arrowBaseY = 0 + adjust5Y - adjust3shad;
        // innerX is the right stem's outer edge and tipX its inner edge. Both are centred on the
        // head's tip x, rightX.
        innerX = (this.width) - adjust1shadr;

        // Upper bound of adjust4
        adjust4Max = 100000 * Math.min(innerX / 2, arrowBaseY) / Math.min(this.width, this.height);

        // With the defaults on a 200 by 200 box, arrowBaseY is 150 - 50 = 100 and innerX / 2 is
        // 87.5. adjust4Max is then 100000 * 87.5 / 200 = 43750, giving a bend radius arrowTopY of
        // 87.5.
        final double adjust4s;
        if (this.adjust4 < 0) {
            adjust4s = 0;
        } else if (this.adjust4 > adjust4Max) {
            adjust4s = adjust4Max;
        } else {
            adjust4s = this.adjust4;
        }

        // Outer corner radius of the bend
        arrowTopY = Math.min(this.width, this.height) * adjust4s / 100000;
        // Inner corner radius of the bend, never negative
        tailStart = Math.max(0 + arrowTopY - stemSize, 0);
        // With those defaults tailStart is 87.5 - 50 = 37.5, and tailY is 87.5, level with the
        // outer radius.
        tailY = tailStart + stemSize;
        // With the defaults stemSize is 50 and adjust2shad is 50, so innerX is 175, rightX 150,
        // arrowBaseX 100 and tipX 125. The right stem therefore spans 125 to 175, centred under
        // the tip.
        rightX = (this.width) - adjust2shad;
        arrowBaseX = rightX - adjust2shad;
        tipX = arrowBaseX + adjust1shadr;
        // The top straight edge ends here and the outer right arc begins; with the defaults this
        // is 87.5.
        notchX = innerX - arrowTopY;
        // midY is computed but not used in the path.
        midY = (stemSize + tipX) / 2;
    }

    /**
     * Text always uses the whole bounding box, including the bend and the head.
     */
    @Override
    public final Rect2 getTextRect() {
        return new Rect2(0, 0, (int) this.width, (int) this.height);
    }

    @Override
    public final List getPaths() {
        final List paths = new ArrayList<>();
        {
            final PathBuilder path = new PathBuilder();
            // The path starts at the bottom left of the left stem. The final close returns from
            // (stemSize, height) along the bottom.
            path.add(new MoveTo(0, this.height));

            // Outer side of the bend
            path.add(new LineTo(0, arrowTopY));
            // Arc angles are in 1/60000 degree: 10800000 is 180 and 5400000 is 90.
            path.add(new ArcTo(arrowTopY, arrowTopY, 10800000, 5400000));
            // The first arc, swept from the left edge up to the top, ends at x = arrowTopY, so
            // this line runs along the top to where the second arc starts.
            path.add(new LineTo(notchX, 0));
            // Sweeping from 270 degrees through 90 ends at (innerX, arrowTopY), which is why
            // notchX is innerX minus the radius.
            path.add(new ArcTo(arrowTopY, arrowTopY, 16200000, 5400000));
            // Arrow head
            path.add(new LineTo(innerX, arrowBaseY));
            path.add(new LineTo(this.width, arrowBaseY));
            path.add(new LineTo(rightX, adjust5Y));
            path.add(new LineTo(arrowBaseX, arrowBaseY));
            path.add(new LineTo(tipX, arrowBaseY));
            // Inner side of the bend
            path.add(new LineTo(tipX, tailY));
            // Negative sweeps turn counter-clockwise, tracing the inner corner back toward the
            // start.
            path.add(new ArcTo(tailStart, tailStart, 0, (-5400000)));
            // With the defaults the first inner arc ends at (125 - 37.5, 87.5 - 37.5) = (87.5,
            // 50), so this line has zero length. For other sizes it spans the straight inner top
            // edge.
            path.add(new LineTo(tailY, stemSize));
            path.add(new ArcTo(tailStart, tailStart, 16200000, (-5400000)));
            // The second inner arc ends on the left stem's inner edge at (stemSize, tailY), which
            // is (50, 87.5) with the defaults, so this line drops straight to the bottom.
            path.add(new LineTo(stemSize, this.height));
            path.add(new ClosePath());

            paths.add(path);
        }
        return paths;
    }
}
