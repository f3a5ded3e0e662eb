/*
 * Builds a twelve-point star. computeGuides turns the clamped adj and the inherited width and
 * height into outer and inner vertex fields, and getTextRect and getPaths only read those fields,
 * so computeGuides must run first. Outer vertices sit every 30 degrees on an ellipse filling the
 * box. Inner vertices sit between them at 15-degree offsets, on an ellipse whose radii are scaled
 * by adj. getPaths joins all 24 into one closed path.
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

public class Star12 extends ShapeGeometry {

    private double rightX;
    private double threeQuarterX;
    private double bottomY;
    private double leftX;
    private double topY;
    private double innerTopY;
    private double threeQuarterY;
    private double x1;
    private double x2;
    private double x3;
    private double x4;
    private double x5;
    private double x6;
    private double y1;
    private double y2;
    private double y3;
    private double y4;
    private double y5;
    private double y6;

    /**
     * Inner radius as a share of half the box, in units of 50000 = full. The default 37500 gives
     * three quarters, and computeGuides clamps a local copy to [0, 50000].
     */
    private double adj = 37500;

    public Star12() {
    }

    public Star12(double adj) {
        this();
        this.adj = adj;
    }

    /**
     * Only the key "adj" is read. A missing key keeps 37500, and a non-Double value throws
     * ClassCastException.
     */
    public Star12(Map adj_lst) {
        this();

        Double a;
        a = (Double) adj_lst.get("adj");
        if (a != null) {
            this.adj = a;
        }
    }

    @Override
    public final void computeGuides() {

        double adj = this.adj;

        if (adj < 0) {
            adj = 0;
        } else if (adj > 50000) {
            adj = 50000;
        }

        final double s30 = Math.cos(Math.toRadians(30)) * width / 2.0;
        final double s60 = Math.sin(Math.toRadians(60)) * height / 2.0;

        // The 30- and 60-degree outer vertices need no guide on their other axis. width / 2 - cos
        // 60 * width / 2 is exactly width / 4, and height / 2 - sin 30 * height / 2 is height / 4,
        // which getPaths uses directly.
        leftX = 0 + width / 2.0 - s30;
        this.threeQuarterX = width * 3.0 / 4.0;
        rightX = 0 + width / 2.0 + s30;

        topY = 0 + height / 2.0 - s60;
        threeQuarterY = height * 3.0 / 4.0;
        bottomY = 0 + height / 2.0 + s60;

        // Inner vertices, scaled by the adjust value.
        final double dx1 = width / 2.0 * adj / 50000.0;
        final double dy1 = height / 2.0 * adj / 50000.0;

        // Each cosine pairs with the sine of the same angle below: x1 with y1 at 15 degrees, x2
        // with y2 at 45 and x3 with y3 at 75. With width 1000 and adj 37500, dx1 = 375 and x1 ≈
        // 500 - 362.2 = 137.8.
        final double adx1 = Math.cos(Math.toRadians(15)) * dx1;
        final double adx2 = Math.cos(Math.toRadians(45)) * dx1;
        final double adx3 = Math.cos(Math.toRadians(75)) * dx1;
        final double ady4 = Math.sin(Math.toRadians(75)) * dy1;
        final double ady5 = Math.sin(Math.toRadians(45)) * dy1;
        final double ady6 = Math.sin(Math.toRadians(15)) * dy1;

        x1 = 0 + width / 2.0 - adx1;
        x2 = 0 + width / 2.0 - adx2;
        x3 = 0 + width / 2.0 - adx3;
        x4 = 0 + width / 2.0 + adx3;
        x5 = 0 + width / 2.0 + adx2;
        x6 = 0 + width / 2.0 + adx1;

        y3 = 0 + height / 2.0 - ady4;
        y2 = 0 + height / 2.0 - ady5;
        y1 = 0 + height / 2.0 - ady6;
        y6 = 0 + height / 2.0 + ady6;
        y5 = 0 + height / 2.0 + ady5;
        y4 = 0 + height / 2.0 + ady4;

        innerTopY = 0 + height / 2.0 - dy1;
    }


    @Override
    public final Rect2 getTextRect() {

        // The text box spans the two 45-degree inner vertices, truncated to int.
        return new Rect2(
                (int) (x2), (int) (y2),
                (int) (x5), (int) (y5));
    }

    @Override
    public final List getPaths() {

        List list = new ArrayList();

        PathBuilder builder = new PathBuilder();


        // Start at the left-middle point.

        builder.add(new MoveTo(0, height / 2.0));


        // Clockwise from the left tip, each LineTo alternates between inner and outer vertices.
        // The right half mirrors the x indices (x4 to x6), and the lower half uses y4 to y6.
        builder.add(new LineTo(x1, y1));

        builder.add(new LineTo(leftX, height / 4.0));

        builder.add(new LineTo(x2, y2));
        builder.add(new LineTo(width / 4.0, topY));
        builder.add(new LineTo(x3, y3));
        builder.add(new LineTo(width / 2.0, 0));
        builder.add(new LineTo(x4, y3));
        builder.add(new LineTo(threeQuarterX, topY));
        builder.add(new LineTo(x5, y2));
        builder.add(new LineTo(rightX, height / 4.0));
        builder.add(new LineTo(x6, y1));
        builder.add(new LineTo(width, height / 2.0));

        builder.add(new LineTo(x6, y6));
        builder.add(new LineTo(rightX, threeQuarterY));
        builder.add(new LineTo(x5, y5));
        builder.add(new LineTo(threeQuarterX, bottomY));
        builder.add(new LineTo(x4, y4));
        builder.add(new LineTo(width / 2.0, height));
        builder.add(new LineTo(x3, y4));
        builder.add(new LineTo(width / 4.0, bottomY));
        builder.add(new LineTo(x2, y5));
        builder.add(new LineTo(leftX, threeQuarterY));
        builder.add(new LineTo(x1, y6));


        builder.add(new ClosePath());

        list.add(builder);

        return list;
    }
}
