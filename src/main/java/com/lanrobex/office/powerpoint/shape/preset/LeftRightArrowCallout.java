/*
 * Computes a double arrow whose middle is a full-height rectangular block, with a narrower shaft
 * and a head on each side, from four adjustments in 1/100000 units. computeGuides clamps them in
 * dependency order: adj2 first, then adj1 against twice adj2, then adj3 against an aspect-based
 * limit, and last adj4 against a cap that depends on adj3. It stores coordinates that getTextRect
 * and getPaths read, so it must be called before either. The outline is one closed eighteen-point
 * polygon that starts at the left tip and goes over the top, then back along the bottom.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

/**
 * Builds a left-right double arrow with a rectangular block in the middle. adj1 is the shaft
 * thickness, adj2 the head half-height, adj3 the head length and adj4 the block's width as a
 * percentage of the shape width.
 */
public class LeftRightArrowCallout extends ShapeGeometry {
    /**
     * Length of each head from its outer tip. The right head reuses it through rightInnerX.
     */
    private double leftWidth;
    private double upperInnerY;
    private double doubleAdjust2;
    private double upperY;
    private double adjustMaxX;
    private double adjustMaxY;
    private double leftX;
    /**
     * Upper bound for adj4, known only once adj3 has been clamped.
     */
    private double adjustCap;
    private double rightX;
    private double rightInnerX;
    private double lowerY;
    private double lowerInnerY;
    private double adjustValue1 = 25000D;
    private double adjustValue2 = 25000D;
    private double adjustValue3 = 25000D;
    private double adjustValue4 = 48123D;

    public LeftRightArrowCallout() {
    }

    /**
     * The values are stored unclamped; computeGuides clamps copies of them on every call.
     */
    public LeftRightArrowCallout(double adj1, double adj2, double adj3, double adj4) {
        this();
        this.adjustValue1 = adj1;
        this.adjustValue2 = adj2;
        this.adjustValue3 = adj3;
        this.adjustValue4 = adj4;
    }

    /**
     * Keys adj1 to adj4 are optional, and a missing key keeps the default. A value that is not a
     * Double fails the cast with ClassCastException.
     */
    public LeftRightArrowCallout(Map adjustments) {
        this();
        Double o_adj1 = (Double) adjustments.get("adj1");
        if (o_adj1 != null) {
            adjustValue1 = o_adj1.doubleValue();
        }
        Double o_adj2 = (Double) adjustments.get("adj2");
        if (o_adj2 != null) {
            adjustValue2 = o_adj2.doubleValue();
        }
        Double o_adj3 = (Double) adjustments.get("adj3");
        if (o_adj3 != null) {
            adjustValue3 = o_adj3.doubleValue();
        }
        Double o_adj4 = (Double) adjustments.get("adj4");
        if (o_adj4 != null) {
            adjustValue4 = o_adj4.doubleValue();
        }
    }

    @Override
    public final void computeGuides() {
        double geom_h = height;
        // The head half-height is limited to half the height, expressed relative to the shorter
        // side.
        adjustMaxX = geom_h * 50000D / Math.min(width, geom_h);
        double adj2 = adjustValue2;
        // adjust value 4 after clamping to [0, adjustCap]
        double geom_clampedAdj4 = 0D;
        if (adj2 < 0D) {
            adj2 = 0D;
        } else {
            double geom_maxAdj2 = adjustMaxX;
            if (adj2 > geom_maxAdj2) {
                adj2 = geom_maxAdj2;
            }
        }
        // The shaft may be at most as thick as the full head height (twice adj2).
        this.doubleAdjust2 = adj2 * 2D / 1D;
        double adj1 = adjustValue1;
        if (adj1 < 0D) {
            adj1 = 0D;
        } else {
            double geom_maxAdj1 = this.doubleAdjust2;
            if (adj1 > geom_maxAdj1) {
                adj1 = geom_maxAdj1;
            }
        }
        double geom_w = width;
        // Limit for adj3: 50000 scaled by the width over the shorter side. For a 400 x 200 shape
        // it is 100000, so each head may be up to 200 long and reach the centre.
        this.adjustMaxY = 50000D * geom_w / Math.min(geom_w, height);
        double adj3 = adjustValue3;
        if (adj3 < 0D) {
            adj3 = 0D;
        } else {
            double geom_maxAdj3 = this.adjustMaxY;
            if (adj3 > geom_maxAdj3) {
                adj3 = geom_maxAdj3;
            }
        }
        // The block width cap leaves room for both heads. For a 400 x 200 shape with adj3 = 25000,
        // each head is 50 long and the cap is 100000 - 200 * 25000 / 200 = 75000.
        adjustCap = 100000D - Math.min(width, height) * adj3 / (width / 2D);
        double adj4 = adjustValue4;
        // A negative adj4 leaves geom_clampedAdj4 at 0, which makes leftX and rightX both width /
        // 2. Otherwise adj4 is capped at adjustCap.
        if (!(adj4 < 0D)) {
            geom_clampedAdj4 = adjustCap;
            if (!(adj4 > geom_clampedAdj4)) {
                geom_clampedAdj4 = adj4;
            }
        }
        // With a 400 x 200 shape and adj1 = adj2 = 25000, adjY1 is 50 and adjY2 is 25. The heads
        // then span y 50 to 150 and the shaft y 75 to 125.
        double geom_adjY1 = Math.min(width, height) * adj2 / 100000D;
        // The shaft thickness is halved here (divided by 200000) because the value is used as a
        // half-offset from the centre line.
        double geom_adjY2 = Math.min(width, height) * adj1 / 200000D;
        double geom_height = height;
        upperY = geom_height / 2D + 0D - geom_adjY1;
        upperInnerY = geom_height / 2D + 0D - geom_adjY2;
        lowerInnerY = geom_height / 2D + geom_adjY2 - 0D;
        lowerY = geom_height / 2D + geom_adjY1 - 0D;
        // leftWidth uses the clamped adj3. For 400 x 200 with adj3 = 25000 it is 50, so
        // rightInnerX is 350.
        leftWidth = Math.min(width, geom_height) * adj3 / 100000D;
        double geom_width = width;
        rightInnerX = geom_width + 0D - leftWidth;
        // For example, adj4 = 48123 on a width of 400 gives 96.2, so the block spans x 103.8 to
        // 296.2.
        double geom_adjX4 = geom_clampedAdj4 * geom_width / 200000D;
        leftX = geom_width / 2D + 0D - geom_adjX4;
        rightX = geom_width / 2D + geom_adjX4 - 0D;
    }

    @Override
    public final Rect2 getTextRect() {
        // The text box covers the block's full height.
        return new Rect2((int) (leftX), 0, (int) (rightX), (int) (height));
    }

    @Override
    public final List getPaths() {
        // Each call returns a new list holding one closed path. If computeGuides has not run, all
        // guides are 0.
        List paths = new ArrayList();
        PathBuilder _pb = new PathBuilder();
        // Going right along the top, the shaft edge runs from the left head to the block, up the
        // block's left side, across its top and down to the shaft again. The bottom half repeats
        // this from right to left.
        _pb.add(new MoveTo(0, height / 2));
        _pb.add(new LineTo(leftWidth, upperY));
        _pb.add(new LineTo(leftWidth, upperInnerY));
        _pb.add(new LineTo(leftX, upperInnerY));
        _pb.add(new LineTo(leftX, 0));
        _pb.add(new LineTo(rightX, 0));
        _pb.add(new LineTo(rightX, upperInnerY));
        _pb.add(new LineTo(rightInnerX, upperInnerY));
        _pb.add(new LineTo(rightInnerX, upperY));
        _pb.add(new LineTo(width, height / 2));
        _pb.add(new LineTo(rightInnerX, lowerY));
        _pb.add(new LineTo(rightInnerX, lowerInnerY));
        _pb.add(new LineTo(rightX, lowerInnerY));
        _pb.add(new LineTo(rightX, height));
        _pb.add(new LineTo(leftX, height));
        _pb.add(new LineTo(leftX, lowerInnerY));
        _pb.add(new LineTo(leftWidth, lowerInnerY));
        _pb.add(new LineTo(leftWidth, lowerY));
        _pb.add(new ClosePath());
        paths.add(_pb);
        return paths;
    }
}
