/*
 * Builds a multiplication sign as one twelve-vertex polygon of two bars crossing along the box's
 * diagonals. computeGuides clamps the single adjustment into the bar thickness, radius, then finds
 * the diagonal's angle and length. From these it places the upper-left bar end and its corners by
 * trigonometry, and gets the remaining points by mirroring across width / 2 and height / 2.
 * getTextRect and getPaths only read the stored fields.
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
 * Preset geometry: computeGuides() derives the twelve outline vertices from width, height and one
 * adjustment, and must run before getTextRect() or getPaths().
 */
public class MathMultiply extends ShapeGeometry {

	/**
	 * 角度 <---> 弧度：Math.PI / 180°
	 * <br>
	 * 角度 <---> PPT 角度 : 60000 倍
	 */


	private double radius;
    private double offsetX;
    private double offsetY;
    private double rightEdgeX;
    private double bottomEdgeY;
    private double leftInnerX;
    private double topInnerY;
    private double rightInnerX;
    private double bottomInnerY;
    private double midRightY;
    private double midLeftX;
    private double topMidX;
    private double rightMidX;
    private double bottomMidX;
    private double bottomMidY;
    private double leftMidY;
    private double topMidY;
    private double adjustment;

	/**
	 * The other constructors call this first, so the default 23520 holds until they replace it.
	 */
	public MathMultiply() {
        adjustment = 23520.0D;
    }

    public MathMultiply(double d)
    {
        this();
        adjustment = d;
    }

    public MathMultiply(Map map)
    {
        this();
        Double obj = (Double)map.get("adj1");
        if(obj != null)
            adjustment = obj.doubleValue();
    }

    @Override
    public final void computeGuides()
    {
        double d;
        d = adjustment;
        // The adjustment is clamped to [0, 51965], in 1/100000 units of the shorter side.
        if(d < 0.0D)
            d = 0.0D;
        else
            if(d > 51965D)
                d = 51965D;
        // Example: width 200, height 100, default adjustment 23520 gives radius = 23520 * 100 /
        // 100000 = 23.52.
        radius = (d * Math.min(width, height)) / 100000D;
        // Diagonal angle in 1/60000 degree; it is divided back to degrees on the next line.
        double d1 = Math.toDegrees(Math.atan2(height, width)) * 60000D;
        double d2 = d1 / 60000D;
        // d3, d4 and d5 are the sine, cosine and tangent of the diagonal angle; the round trip
        // through 1/60000 degree changes them only by rounding.
        double d3 = 1.0D * Math.sin(Math.toRadians(d2));
        double d4 = 1.0D * Math.cos(Math.toRadians(d2));
        double d5 = 1.0D * Math.tan(Math.toRadians(d2));
        double d6 = Math.sqrt(width * width + height * height + 0.0D);
        // d7 is the diagonal minus 51965/100000 of it, so offsetX and offsetY place a point along
        // the diagonal at half that length.
        double d7 = (d6 + 0.0D) - (51965D * d6) / 100000D;
        // Example: width 200, height 100 give a diagonal of 223.61 and d7 of 107.41, so offsetX is
        // about 48.03 and offsetY about 24.02.
        offsetX = ((d4 * d7) / 2D + 0.0D) - 0.0D;
        offsetY = ((d3 * d7) / 2D + 0.0D) - 0.0D;
        // d8 and d9 step half the bar thickness square to the diagonal; in the example they are
        // 5.26 and 10.52, giving leftInnerX 42.78, midRightY 34.54, midLeftX 53.29 and topInnerY
        // 13.50.
        double d8 = (0.0D + radius * d3) / 2D;
        double d9 = (0.0D + radius * d4) / 2D;
        leftInnerX = ((offsetX + 0.0D) - d8) - 0.0D;
        midRightY = ((offsetY + d9) - 0.0D) - 0.0D;
        midLeftX = (offsetX + d8) - 0.0D;
        topInnerY = ((offsetY + 0.0D) - d9) - 0.0D;
        // Division by the tangent of the diagonal angle here and below gives infinity or NaN when
        // width or height is zero.
        topMidX = (((topInnerY + ((0.0D + width / 2D) - midLeftX) * d5) / 1.0D) - 0.0D) - 0.0D;
        // The right, bottom and mirrored points are reflections of the left and top ones across
        // the centre lines.
        rightMidX = (0.0D + width) - midLeftX;
        rightInnerX = (0.0D + width) - leftInnerX;
        bottomMidY = ((0.0D + height) - midRightY) - 0.0D;
        // Stepping inward from (rightInnerX, midRightY) along the diagonal slope to y = height / 2
        // gives the right notch's x.
        bottomMidX = (0.0D + rightInnerX) - (((height / 2D + 0.0D) - midRightY) / d5) * 1.0D;
        // The same step from (leftInnerX, midRightY) gives the left notch; the result is used as
        // an x value at height / 2 in getPaths.
        topMidY = leftInnerX + (((0.0D + height / 2D) - midRightY) / d5) * 1.0D - 0.0D;
        // Mirrors the top notch's y, topMidX, through the vertical centre to give the bottom
        // notch.
        leftMidY = (0.0D + height) - topMidX;
        bottomInnerY = (0.0D + height) - topInnerY;
        rightEdgeX = (0.0D + width) - offsetX;
        bottomEdgeY = (0.0D + height) - offsetY;
}

    @Override
    public final Rect2 getTextRect()
    {
        // Coordinates are truncated to int, not rounded.
        return new Rect2((int)leftInnerX, (int)topInnerY, (int)rightInnerX, (int)bottomInnerY);
    }

    @Override
    public final List getPaths()
    {
        ArrayList arraylist = new ArrayList();
        PathBuilder pathbuilder = new PathBuilder();
        // Twelve vertices walked in order around the outline; reordering them changes the polygon.
        pathbuilder.add(new MoveTo(leftInnerX, midRightY));
        pathbuilder.add(new LineTo(midLeftX, topInnerY));
        // The top notch sits at the centre x, between the two upper bar ends; topMidX is used here
        // as a y value.
        pathbuilder.add(new LineTo(width / 2D, topMidX));
        pathbuilder.add(new LineTo(rightMidX, topInnerY));
        pathbuilder.add(new LineTo(rightInnerX, midRightY));
        pathbuilder.add(new LineTo(bottomMidX, height / 2D));
        pathbuilder.add(new LineTo(rightInnerX, bottomMidY));
        pathbuilder.add(new LineTo(rightMidX, bottomInnerY));
        pathbuilder.add(new LineTo(width / 2D, leftMidY));
        pathbuilder.add(new LineTo(midLeftX, bottomInnerY));
        pathbuilder.add(new LineTo(leftInnerX, bottomMidY));
        pathbuilder.add(new LineTo(topMidY, height / 2D));
        pathbuilder.add(new ClosePath());
        arraylist.add(pathbuilder);
        return arraylist;
    }
}
