/*
 * Computes a horizontal double-headed arrow from the shape's width and height and two adjustments
 * in 1/100000 units. The constructors only store adj1 and adj2, which default to 50000 each or
 * come from a map. computeGuides must run next: it clamps the adjustments and fills the guide
 * fields that getTextRect and getPaths read. The outline is a single closed ten-point polygon. It
 * runs from the left tip up the left head, along the shaft top, out to the right tip, and back
 * along the bottom.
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
 * Builds a left-right double arrow whose shaft is a band of height adj1 percent of the shape
 * height, with heads of depth adj2 percent of the shorter side.
 */
public class LeftRightArrow extends ShapeGeometry {
    /**
     * X of the right head's base, width minus the head depth. The shaft's top and bottom edges run
     * from depth to this value.
     */
    private double rightEdgeX;
    private double notchTop;
    private double depth;
    private double adjustMaxX;
    private double innerLeft;
    private double innerRight;
    private double notchBottom;
    private double adjustValue1 = 50000D;
    private double adjustValue2 = 50000D;

    public LeftRightArrow() {
    }

    /**
     * The values are stored unclamped. computeGuides clamps copies of them on every call, so the
     * fields keep what the caller passed.
     */
    public LeftRightArrow(double adj1, double adj2) {
        this();
        this.adjustValue1 = adj1;
        this.adjustValue2 = adj2;
    }

    /**
     * Keys adj1 and adj2 are optional, and a missing key keeps the default. A value that is not a
     * Double fails the cast with ClassCastException.
     */
    public LeftRightArrow(Map adjustments) {
        this();
        Double o_adj1 = (Double) adjustments.get("adj1");
        if (o_adj1 != null) {
            adjustValue1 = o_adj1.doubleValue();
        }
        Double o_adj2 = (Double) adjustments.get("adj2");
        if (o_adj2 != null) {
            adjustValue2 = o_adj2.doubleValue();
        }
    }

    @Override
    public final void computeGuides() {
        double geom_w = width;
        // The head depth limit is relative to the shorter side, so that at most each head reaches
        // the middle. For a 400 x 200 shape this is 100000, giving a depth of up to 200 = width /
        // 2.
        adjustMaxX = 50000D * geom_w / Math.min(geom_w, height);
        double adj1 = adjustValue1;
        // adj1 is held to 0..100000, so the shaft band is at most the full height.
        if (adj1 < 0D) {
            adj1 = 0D;
        } else if (adj1 > 100000D) {
            adj1 = 100000D;
        }
        double adj2 = adjustValue2;
        if (adj2 < 0D) {
            adj2 = 0D;
        } else {
            double geom_maxAdj2 = adjustMaxX;
            if (adj2 > geom_maxAdj2) {
                adj2 = geom_maxAdj2;
            }
        }
        // For a 400 x 200 shape with adj2 = 50000, the depth is 200 * 50000 / 100000 = 100, and
        // rightEdgeX becomes 300.
        this.depth = Math.min(width, height) * adj2 / 100000D;
        double geom_rightRef = width + 0D;
        double geom_depth = this.depth;
        rightEdgeX = geom_rightRef - geom_depth;
        double geom_h = height;
        // For example, adj1 = 50000 on a height of 200 gives 50, so the shaft spans y 50 to 150.
        double geom_y1 = adj1 * geom_h / 200000D;
        notchTop = geom_h / 2D + 0D - geom_y1;
        notchBottom = geom_h / 2D + geom_y1 - 0D;
        // This is the horizontal run of the head's slanted edge down to the shaft line. The text
        // box shrinks inward by it, so text stays within the head outlines.
        double geom_notchOffsetY = notchTop * geom_depth / (geom_h / 2D);
        // With that 400 x 200 shape and adj1 = 50000: notchTop is 50 and the offset is 50 * 100 /
        // 100 = 50. So innerLeft is 100 - 50 = 50 and innerRight is 300 + 50 = 350.
        innerLeft = geom_depth + 0D - geom_notchOffsetY;
        innerRight = rightEdgeX + geom_notchOffsetY - 0D;
    }

    @Override
    public final Rect2 getTextRect() {
        // Each coordinate is truncated to int. The box is the shaft band, widened into the heads
        // by the notch offset.
        return new Rect2((int) (innerLeft), (int) (notchTop), (int) (innerRight),
                (int) (notchBottom));
    }

    @Override
    public final List getPaths() {
        // Each call returns a new list holding one closed path. If computeGuides has not run,
        // every guide is still 0 and the polygon collapses.
        List paths = new ArrayList();
        PathBuilder _pb = new PathBuilder();
        // height / 2 and width / 2 follow the type of height and width. If those are int, this
        // division truncates.
        _pb.add(new MoveTo(0, height / 2));
        _pb.add(new LineTo(depth, 0));
        _pb.add(new LineTo(depth, notchTop));
        _pb.add(new LineTo(rightEdgeX, notchTop));
        _pb.add(new LineTo(rightEdgeX, 0));
        _pb.add(new LineTo(width, height / 2));
        _pb.add(new LineTo(rightEdgeX, height));
        _pb.add(new LineTo(rightEdgeX, notchBottom));
        _pb.add(new LineTo(depth, notchBottom));
        _pb.add(new LineTo(depth, height));
        _pb.add(new ClosePath());
        paths.add(_pb);
        return paths;
    }
}
