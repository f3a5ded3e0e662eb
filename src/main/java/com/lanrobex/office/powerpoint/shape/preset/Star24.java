/*
 * Builds a 24-point star as one closed polygon with 48 vertices. The outer points lie every 15
 * degrees on the ellipse inscribed in the inherited width and height. The inner points lie on a
 * smaller ellipse, scaled by the clamped adjustment, at the angles halfway between. computeGuides
 * caches every vertex coordinate and the text box corners in fields, and getPaths walks them
 * clockwise from the left-middle point, so getPaths and getTextRect depend on an earlier
 * computeGuides call.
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
 * Twenty-four-point star with outer points every 15 degrees on the bounding ellipse; computeGuides
 * must run before getTextRect or getPaths.
 */
public class Star24 extends ShapeGeometry {
    /**
     * Outer x coordinates: leftXN and rightXN are the center x minus or plus width/2 times cos N
     * degrees.
     */
    private double leftX15;
    private double leftX30;
    private double leftX45;
    private double leftX60;
    private double leftX75;
    private double rightX75;
    private double rightX60;
    private double rightX45;
    private double rightX30;
    private double rightX15;

    /**
     * Outer y coordinates: topYN and bottomYN are the center y minus or plus height/2 times sin N
     * degrees.
     */
    private double topY75;
    private double topY60;
    private double topY45;
    private double topY30;
    private double topY15;
    private double bottomY15;
    private double bottomY30;
    private double bottomY45;
    private double bottomY60;
    private double bottomY75;

    /**
     * Inner x coordinates; index 1 has the largest offset from the center and index 6 the
     * smallest.
     */
    private double xInLeft1;
    private double xInLeft2;
    private double xInLeft3;
    private double xInLeft4;
    private double xInLeft5;
    private double xInLeft6;
    private double xInRight6;
    private double xInRight5;
    private double xInRight4;
    private double xInRight3;
    private double xInRight2;
    private double xInRight1;

    /**
     * Inner y coordinates with the same fixed-point factors as the x ones, scaled by dy1 instead
     * of dx1.
     */
    private double yInTop1;
    private double yInTop2;
    private double yInTop3;
    private double yInTop4;
    private double yInTop5;
    private double yInTop6;
    private double yInBottom6;
    private double yInBottom5;
    private double yInBottom4;
    private double yInBottom3;
    private double yInBottom2;
    private double yInBottom1;

    /**
     * Corners of the text box, at 45 degrees on the inner ellipse.
     */
    private double diagTopLeftX;
    private double diagTopLeftY;
    private double diagBottomRightX;
    private double diagBottomRightY;

    private double innerTopY;

    /**
     * Raw adjustment; computeGuides clamps only a local copy, so this field keeps out-of-range
     * values.
     */
    private double adj = 37500;

    public Star24() {
    }

    /**
     * The value is stored unclamped.
     */
    public Star24(double adj) {
        this();
        this.adj = adj;
    }

    /**
     * A missing "adj" key keeps the default 37500; a non-Double value makes the cast throw.
     */
    public Star24(Map adj_lst) {
        this();

        Double a;
        a = (Double) adj_lst.get("adj");

        if (a != null) {
            this.adj = a;
        }
    }

    /**
     * Recomputes all vertices on each call from width, height and the clamped adjustment. Outer x
     * offsets use the cosine and outer y offsets the sine of the same angle, which places each
     * vertex on the inscribed ellipse.
     */
    @Override
    public final void computeGuides() {

        // The local copy shadows the field, so the clamp below never changes the stored value.
        double adj = this.adj;

        // Clamp to 0..50000 so inner points never cross the outer ellipse; 0 puts them all at the
        // center.
        if (adj < 0) {
            adj = 0;
        } else if (adj > 50000) {
            adj = 50000;
        }

        // Outer vertices every 15 degrees on the bounding ellipse.
        final double s15 = width / 2.0 * Math.cos(Math.toRadians(15));
        final double s30 = width / 2.0 * Math.cos(Math.toRadians(30));
        final double s45 = width / 2.0 * Math.cos(Math.toRadians(45));
        // width/2 times cos 60 is exactly width/4, so no trig call is needed.
        final double s60 = width / 4.0;
        final double s75 = width / 2.0 * Math.cos(Math.toRadians(75));
        final double t75 = height / 2.0 * Math.sin(Math.toRadians(75));
        final double t60 = height / 2.0 * Math.sin(Math.toRadians(60));
        final double t45 = height / 2.0 * Math.sin(Math.toRadians(45));
        // height/2 times sin 30 is exactly height/4.
        final double t30 = height / 4.0;
        final double t15 = height / 2.0 * Math.sin(Math.toRadians(15));

        // Example with width 200: s15 is about 96.6, so leftX15 is about 3.4 and rightX15 about
        // 196.6.
        leftX15 = 0 + width / 2.0 - s15;
        leftX30 = 0 + width / 2.0 - s30;
        leftX45 = 0 + width / 2.0 - s45;
        leftX60 = 0 + width / 2.0 - s60;
        leftX75 = 0 + width / 2.0 - s75;
        rightX75 = 0 + width / 2.0 + s75;
        rightX60 = 0 + width / 2.0 + s60;
        rightX45 = 0 + width / 2.0 + s45;
        rightX30 = 0 + width / 2.0 + s30;
        rightX15 = 0 + width / 2.0 + s15;

        // topY75 is paired with leftX75 below, so the 75-degree x and y form one outer point near
        // the top.
        topY75 = 0 + height / 2.0 - t75;
        topY60 = 0 + height / 2.0 - t60;
        topY45 = 0 + height / 2.0 - t45;
        // With height 100, topY30 is exactly 25 and bottomY30 exactly 75.
        topY30 = 0 + height / 2.0 - t30;
        topY15 = 0 + height / 2.0 - t15;
        bottomY15 = 0 + height / 2.0 + t15;
        bottomY30 = 0 + height / 2.0 + t30;
        bottomY45 = 0 + height / 2.0 + t45;
        bottomY60 = 0 + height / 2.0 + t60;
        bottomY75 = 0 + height / 2.0 + t75;

        // Inner vertices, scaled by the adjust value.
        final double dx1 = width / 2.0 * adj / 50000.0;
        final double dy1 = height / 2.0 * adj / 50000.0;

        // Fixed-point cosines of 7.5, 22.5, 37.5, 52.5, 67.5 and 82.5 degrees, halfway between
        // outer points.
        final double int_adx1 = 99144 * dx1 / 100000;
        final double int_adx2 = 92388 * dx1 / 100000;
        final double int_adx3 = 79335 * dx1 / 100000;
        final double int_adx4 = 60876 * dx1 / 100000;
        final double int_adx5 = 38268 * dx1 / 100000;
        final double int_adx6 = 13053 * dx1 / 100000;

        final double int_ady1 = 99144 * dy1 / 100000;
        final double int_ady2 = 92388 * dy1 / 100000;
        final double int_ady3 = 79335 * dy1 / 100000;
        final double int_ady4 = 60876 * dy1 / 100000;
        final double int_ady5 = 38268 * dy1 / 100000;
        final double int_ady6 = 13053 * dy1 / 100000;


        // Continuing the example, int_adx1 is about 74.4, so xInLeft1 is about 25.6 and xInRight1
        // about 174.4.
        xInLeft1 = 0 + width / 2.0 - int_adx1;
        xInLeft2 = 0 + width / 2.0 - int_adx2;
        xInLeft3 = 0 + width / 2.0 - int_adx3;
        xInLeft4 = 0 + width / 2.0 - int_adx4;
        xInLeft5 = 0 + width / 2.0 - int_adx5;
        xInLeft6 = 0 + width / 2.0 - int_adx6;

        // The right inner x values mirror the left ones across width/2.
        xInRight6 = 0 + width / 2.0 + int_adx6;
        xInRight5 = 0 + width / 2.0 + int_adx5;
        xInRight4 = 0 + width / 2.0 + int_adx4;
        xInRight3 = 0 + width / 2.0 + int_adx3;
        xInRight2 = 0 + width / 2.0 + int_adx2;
        xInRight1 = 0 + width / 2.0 + int_adx1;

        // yInTop1 has the largest offset and sits nearest the top, matching the inner points
        // flanking the top outer point.
        yInTop1 = 0 + height / 2.0 - int_ady1;
        yInTop2 = 0 + height / 2.0 - int_ady2;
        yInTop3 = 0 + height / 2.0 - int_ady3;
        yInTop4 = 0 + height / 2.0 - int_ady4;
        yInTop5 = 0 + height / 2.0 - int_ady5;
        yInTop6 = 0 + height / 2.0 - int_ady6;

        yInBottom6 = 0 + height / 2.0 + int_ady6;
        yInBottom5 = 0 + height / 2.0 + int_ady5;
        yInBottom4 = 0 + height / 2.0 + int_ady4;
        yInBottom3 = 0 + height / 2.0 + int_ady3;
        yInBottom2 = 0 + height / 2.0 + int_ady2;
        yInBottom1 = 0 + height / 2.0 + int_ady1;


        // 45-degree inner offsets used only for the text box.
        final double adx5 = dx1 * Math.cos(Math.toRadians(45));
        final double ady5 = dy1 * Math.sin(Math.toRadians(45));
        // Example with 200x100 and the default adjustment: dx1 75 and dy1 37.5 give offsets of
        // about 53.0 and 26.5, so the corners are about (47.0, 23.5) and (153.0, 76.5).
        diagTopLeftX = 0 + width / 2.0 - adx5;
        diagTopLeftY = 0 + height / 2.0 - ady5;
        diagBottomRightX = 0 + width / 2.0 + adx5;
        diagBottomRightY = 0 + height / 2.0 + ady5;

        innerTopY = 0 + height / 2.0 - dy1;
    }


    /**
     * With the example above, the truncating casts give the rect (46, 23, 153, 76).
     */
    @Override
    public final Rect2 getTextRect() {

        // Text box spans the 45-degree points on the inner ellipse, truncated to whole units.
        return new Rect2((int) (diagTopLeftX),
                (int) (diagTopLeftY),
                (int) (diagBottomRightX),
                (int) (diagBottomRightY));


    }

    @Override
    public final List getPaths() {
        // The returned list holds exactly one PathBuilder with all 48 vertices.
        List list = new ArrayList();

        PathBuilder builder = new PathBuilder();

        // Starts at the outer point at 0 degrees, the left edge's midpoint; the next vertex is the
        // inner point 7.5 degrees above it.
        builder.add(new MoveTo(0, height / 2.0));


        // Inner points pair xInLeftN with yInTop(7-N), so each lies on one bisector angle between
        // two outer points.
        builder.add(new LineTo(xInLeft1, yInTop6));

        builder.add(new LineTo(leftX15, topY15));
        builder.add(new LineTo(xInLeft2, yInTop5));

        builder.add(new LineTo(leftX30, topY30));
        builder.add(new LineTo(xInLeft3, yInTop4));

        builder.add(new LineTo(leftX45, topY45));
        builder.add(new LineTo(xInLeft4, yInTop3));

        builder.add(new LineTo(leftX60, topY60));
        builder.add(new LineTo(xInLeft5, yInTop2));

        builder.add(new LineTo(leftX75, topY75));
        builder.add(new LineTo(xInLeft6, yInTop1));

        // Top outer point between the two inner points with the smallest x offset.
        builder.add(new LineTo(width / 2.0, 0));

        // After the top point the path uses the right-side x values with the same top y values,
        // which mirrors the left half across width/2.
        builder.add(new LineTo(xInRight6, yInTop1));

        builder.add(new LineTo(rightX75, topY75));
        builder.add(new LineTo(xInRight5, yInTop2));

        builder.add(new LineTo(rightX60, topY60));
        builder.add(new LineTo(xInRight4, yInTop3));

        builder.add(new LineTo(rightX45, topY45));
        builder.add(new LineTo(xInRight3, yInTop4));

        builder.add(new LineTo(rightX30, topY30));
        builder.add(new LineTo(xInRight2, yInTop5));

        builder.add(new LineTo(rightX15, topY15));
        builder.add(new LineTo(xInRight1, yInTop6));

        // Outer point at the right edge's midpoint, reached after 24 segments from the start,
        // exactly half of the 48.
        builder.add(new LineTo(width, height / 2.0));

        // Bottom half mirrors the top across the horizontal center line, clockwise back to the
        // start.
        builder.add(new LineTo(xInRight1, yInBottom6));

        builder.add(new LineTo(rightX15, bottomY15));
        builder.add(new LineTo(xInRight2, yInBottom5));

        builder.add(new LineTo(rightX30, bottomY30));
        builder.add(new LineTo(xInRight3, yInBottom4));

        builder.add(new LineTo(rightX45, bottomY45));
        builder.add(new LineTo(xInRight4, yInBottom3));

        builder.add(new LineTo(rightX60, bottomY60));
        builder.add(new LineTo(xInRight5, yInBottom2));

        builder.add(new LineTo(rightX75, bottomY75));
        builder.add(new LineTo(xInRight6, yInBottom1));

        // Bottom outer point, directly below the top one at width/2.
        builder.add(new LineTo(width / 2.0, height));

        builder.add(new LineTo(xInLeft6, yInBottom1));

        builder.add(new LineTo(leftX75, bottomY75));
        builder.add(new LineTo(xInLeft5, yInBottom2));

        builder.add(new LineTo(leftX60, bottomY60));
        builder.add(new LineTo(xInLeft4, yInBottom3));

        builder.add(new LineTo(leftX45, bottomY45));
        builder.add(new LineTo(xInLeft3, yInBottom4));

        builder.add(new LineTo(leftX30, bottomY30));
        builder.add(new LineTo(xInLeft2, yInBottom5));

        builder.add(new LineTo(leftX15, bottomY15));
        // Last inner point, 7.5 degrees below the left-middle start.
        builder.add(new LineTo(xInLeft1, yInBottom6));


        // Closing links xInLeft1, yInBottom6 back to the left-middle start point.
        builder.add(new ClosePath());
        list.add(builder);

        return list;
    }
}
