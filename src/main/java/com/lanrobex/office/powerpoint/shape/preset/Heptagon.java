/*
 * Draws a seven-sided polygon with one vertex at the top centre and the other six placed by fixed
 * fractions scaled by two factors. computeGuides turns hFactor into vertex x positions and vFactor
 * into vertex y positions, all stored in fields. getPaths joins them into one closed outline.
 * getTextRect takes a box between the two upper side vertices, so computeGuides must run before
 * either method.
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
 * 七边形
 */
public class Heptagon extends ShapeGeometry {
    /**
     * Scale factors in thousandths of a percent: 100000 means the full half-width or half-height.
     */
    private double hFactor;
    private double vFactor;
    /**
     * x positions of the six vertices other than the apex, all measured from the horizontal centre
     * width / 2.
     */
    private double leftOuter, topOuter, leftInner, rightInner, rightOuter, arcRight;
    /**
     * With the defaults at height 200 the vertex rows come out at about 39.6 for bottomY, 128.6
     * for topInner and 200.0 for bottomInner, going down the shape.
     */
    private double bottomY, topInner, bottomInner, bottomTextY;

    public Heptagon() {
        // The defaults stretch the points slightly beyond the half-width and half-height.
        hFactor = 102572;
        vFactor = 105210;
    }

    public Heptagon(double hFactor, double vFactor) {
        this();
        this.hFactor = hFactor;
        this.vFactor = vFactor;
    }

    /**
     * Keys that are missing or mapped to null keep the default values.
     */
    public Heptagon(Map<String, Double> map) {
        this();
        // Each key is looked up twice, and a null value is skipped before it would be unboxed into
        // the double field.
        if (map.get("hf") != null)
            this.hFactor = map.get("hf");
        if (map.get("vf") != null)
            this.vFactor = map.get("vf");
    }

    @Override
    public final void computeGuides() {
        // a1 is the half-width scaled by hFactor, so the default makes it 2.572 percent wider than
        // half the width.
        double adj = hFactor;
        double a1 = (0 + width / 2) * adj / 100000;
        double adj2 = vFactor;
        double a2 = (0 + height / 2) * adj2 / 100000;
        // x1 is the same value as a2, since both use vFactor on the half-height.
        double x1 = ((0 + height / 2) * vFactor) / 100000;
        // These are the seven vertices of a regular polygon, scaled by a1; at width 200 with the
        // default, a1 = 102.572 and x2 is about 100.
        double x2 = (a1 * 97493) / 100000;
        double x3 = (a1 * 78183) / 100000;
        double x4 = (a1 * 43388) / 100000;
        // At width 200 with the defaults, these give about 0, 19.8, 55.5, 144.5, 180.2 and 200, so
        // the outer points touch the box sides.
        leftOuter = 0 + width / 2 - x2;
        topOuter = 0 + width / 2 - x3;
        leftInner = 0 + width / 2 - x4;
        rightInner = 0 + width / 2 + x4 - 0;
        arcRight = 0 + width / 2 + x3 - 0;
        rightOuter = 0 + width / 2 + x2 - 0;
        // At height 200 with the default, x1 = 105.21, so bottomY is about 39.6.
        bottomY = 0 + x1 - (x1 * 62349) / 100000;
        // In the height 200 example, topInner is 105.21 + 105.21 * 0.22252 ≈ 128.6 and bottomInner
        // is 105.21 + 94.79 = 200, so the default vFactor puts the bottom edge on the box edge.
        topInner = 0 + x1 + (a2 * 22252) / 100000 - 0;
        bottomInner = 0 + x1 + (a2 * 90097) / 100000 - 0;
        // Mirrors bottomY from the bottom edge to give the lower edge of the text box.
        bottomTextY = 0 + height - bottomY;
    }

    @Override
    public final Rect2 getTextRect() {
        // For a 200 by 200 box with the defaults, the truncated values are 19, 39, 180 and 160.
        return new Rect2((int) topOuter, (int) (bottomY), (int) arcRight, (int) (bottomTextY));
    }

    @Override
    public final List<PathBuilder> getPaths() {
        List<PathBuilder> paths = new ArrayList<PathBuilder>();

        PathBuilder path = new PathBuilder();
        // Goes from the left point up to the apex at width / 2, 0, then round clockwise through
        // the two bottom vertices.
        path.add(new MoveTo(leftOuter, topInner));
        path.add(new LineTo(topOuter, bottomY));
        path.add(new LineTo(width / 2, 0));
        path.add(new LineTo(arcRight, bottomY));
        path.add(new LineTo(rightOuter, topInner));
        path.add(new LineTo(rightInner, bottomInner));
        path.add(new LineTo(leftInner, bottomInner));
        path.add(new ClosePath());
        paths.add(path);

        return paths;
    }
}
