/*
 * Builds a vertical double-arrow callout: a horizontal band across the middle of the bounds, with
 * a stem and arrow head leaving it upward and downward. Four adjustments set stem width, head
 * width, head depth and band height. computeGuides clamps them in order and caches the x edges of
 * the stems and heads, the y of both head bases, and the band's top and bottom. getPaths traces
 * one closed outline clockwise from the band's top left corner, and getTextRect uses only the
 * band. Both read the cached fields, so computeGuides must run first.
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
import java.util.Map;

/**
 * Preset shape with a vertical stem, an arrow head at top and bottom, and a horizontal band across
 * the middle; values are in 1/100000 units of the shorter side or of the height.
 */
public class UpDownArrowCallout extends ShapeGeometry {
    /**
     * Defaults used when a constructor leaves a value unset. They stay raw and are clamped only
     * into locals in computeGuides.
     */
    private double adjust1 = 25000;
    private double adjust2 = 25000;
    private double adjust3 = 25000;
    private double adjust4 = 48123;

    private double adjust2Max;
    private double adjust3Max;
    private double adjust4Max;

    private double outerLeft, innerLeft, innerRight, outerRight;
    private double innerTop, innerBottom;
    private double topY, bottomY;

    /**
     * Bound for adjust2. With width 200 and height 100 it is 50000 * 200 / 100 = 100000, so the
     * heads can reach both sides.
     */
    private double halfWidthScale;

    public UpDownArrowCallout() {
        // Default constructor
    }

    public UpDownArrowCallout(double adjust1, double adjust2, double adjust3, double adjust4) {
        this();
        this.adjust1 = adjust1;
        this.adjust2 = adjust2;
        this.adjust3 = adjust3;
        this.adjust4 = adjust4;
    }

    /**
     * Keys "adj1" to "adj4" override the defaults; an absent key keeps the default, and a value
     * that is not a Double fails the cast.
     */
    public UpDownArrowCallout(final Map avList) {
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
    }

    /**
     * Clamps must run in order, because each upper bound is built from the clamped value before
     * it.
     */
    @Override
    public final void computeGuides() {
        // Upper bound of adjust2
        halfWidthScale = this.width * 50000 / Math.min(this.width, this.height);

        final double adjust2s;
        if (this.adjust2 < 0) {
            adjust2s = 0;
        } else if (this.adjust2 > halfWidthScale) {
            adjust2s = halfWidthScale;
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
        adjust3Max = 50000 * this.height / Math.min(this.width, this.height);

        final double adjust3s;
        if (this.adjust3 < 0) {
            adjust3s = 0;
        } else if (this.adjust3 > adjust3Max) {
            adjust3s = adjust3Max;
        } else {
            adjust3s = this.adjust3;
        }

        // Upper bound of adjust4
        adjust4Max = 100000 - Math.min(this.width, this.height) * adjust3s / (this.height / 2);

        // The band gets what both heads leave. With the defaults on a 100 by 100 box the bound is
        // 100000 - 100 * 25000 / 50 = 50000, so the default adjust4 passes unchanged.
        final double adjust4s;
        if (this.adjust4 < 0) {
            adjust4s = 0;
        } else if (this.adjust4 > adjust4Max) {
            adjust4s = adjust4Max;
        } else {
            adjust4s = this.adjust4;
        }

        // Half widths of the arrow heads and of the stem
        final double adjust2shad = Math.min(this.width, this.height) * adjust2s / 100000;
        // Divides by 200000 because adjust1 is a full stem width and this is its half.
        final double adjust2shad2 = Math.min(this.width, this.height) * adjust1s / 200000;

        // Head edges sit adjust2shad from the centre and stem edges sit adjust2shad2 from it.
        // Since adjust1s is at most 2 * adjust2s, the stem is never wider than the head.
        outerLeft = 0 + (this.width) / 2 - adjust2shad;
        innerLeft = 0 + (this.width) / 2 - adjust2shad2;
        innerRight = (this.width) / 2 + adjust2shad2 - 0;
        outerRight = (this.width) / 2 + adjust2shad - 0;

        // Depth of the arrow heads
        final double adjust3shad = Math.min(this.width, this.height) * adjust3s / 100000;
        innerTop = adjust3shad;
        // The bottom head base mirrors the top one about the horizontal centre line.
        innerBottom = 0 + this.height - innerTop;

        // Half height of the callout box
        final double adjust4shad = (this.height) * adjust4s / 200000;
        topY = 0 + (this.height) / 2 - adjust4shad;
        bottomY = 0 + (this.height) / 2 + adjust4shad;

    }

    @Override
    public final Rect2 getTextRect() {
        // The text box spans the full width between the top and bottom edges of the band,
        // truncated to int.
        return new Rect2(0, (int) topY, (int) this.width, (int) bottomY);
    }

    @Override
    public final List getPaths() {
        // The outline is symmetric about both centre lines: each LineTo in the upper half has a
        // mirrored partner in the lower half.
        final List paths = new ArrayList<>();
        {
            final PathBuilder path = new PathBuilder();
            path.add(new MoveTo(0, topY));
            path.add(new LineTo(innerLeft, topY));
            path.add(new LineTo(innerLeft, innerTop));
            path.add(new LineTo(outerLeft, innerTop));
            path.add(new LineTo(this.width / 2, 0));
            path.add(new LineTo(outerRight, innerTop));
            path.add(new LineTo(innerRight, innerTop));
            path.add(new LineTo(innerRight, topY));
            path.add(new LineTo(this.width, topY));
            // The right edge of the band. The bottom arrow is then traced from right to left,
            // mirroring the top one, and the close returns along the left band edge.
            path.add(new LineTo(this.width, bottomY));
            path.add(new LineTo(innerRight, bottomY));
            path.add(new LineTo(innerRight, innerBottom));
            path.add(new LineTo(outerRight, innerBottom));
            path.add(new LineTo(this.width / 2, this.height));
            path.add(new LineTo(outerLeft, innerBottom));
            path.add(new LineTo(innerLeft, innerBottom));
            path.add(new LineTo(innerLeft, bottomY));
            path.add(new LineTo(0, bottomY));
            path.add(new ClosePath());

            paths.add(path);
        }
        return paths;
    }
}
