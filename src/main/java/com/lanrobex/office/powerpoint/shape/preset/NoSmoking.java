/*
 * Builds a ring-and-bar outline from one thickness adjustment. computeGuides clamps a local copy
 * and stores several values in fields: the inner ellipse radii, the start points and angles of two
 * segments placed along the width-by-height diagonal, and the text box. getPaths emits one
 * PathBuilder holding three closed subpaths. The first is the outer ellipse. The other two are
 * point-symmetric segments of the inner ellipse whose chords lie on either side of the diagonal.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Preset circular arrow: a full ellipse followed by two arc segments at opposite ends; computeGuides()
 * must run before getPaths().
 */
public class NoSmoking extends ShapeGeometry {

	/**
	 * 角度 <---> 弧度：Math.PI / 180°
	 * <br>
	 * 角度 <---> PPT 角度 : 60000 倍
	 */

	private double radius;
    private double xLeft45;
    private double yTop45;
    private double yBottom45;
    private double xRight45;
    private double xArcA;
    private double yArcA;
    private double xHalf;
    private double yHalf;
    private double angleA;
    private double angleB;
    private double xArcB;
    private double yArcB;
    private double angleC;
    /**
     * Raw thousandths of a percent of the shorter side, stored unclamped.
     */
    private double adjustment;
    
	public NoSmoking() {
        adjustment = 18750D;
    }

    public NoSmoking(double d)
    {
        this();
        adjustment = d;
    }

    public NoSmoking(Map map)
    {
        this();
        // A missing "adj" entry keeps 18750; a non-Double value fails the cast.
        Double obj = (Double)map.get("adj");
        if(obj != null)
            adjustment = obj.doubleValue();
    }

    @Override
    public final void computeGuides()
    {
        double d;
        d = adjustment;
        // The adjustment is clamped to [0, 50000] so that xHalf and yHalf stay non-negative.
        if(d < 0.0D)
            d = 0.0D;
        else
            if(d > 50000D)
                d = 50000D;
        // Example: min side 100 and the default 18750 give radius = 18.75.
        radius = (d * Math.min(width, height)) / 100000D;
        // xHalf and yHalf are the inner ellipse radii, the outer radii less the thickness: 31.25
        // each for a 100 by 100 shape at 18750.
        xHalf = (width / 2D + 0.0D) - radius;
        yHalf = (height / 2D + 0.0D) - radius;
        // d1 is the angle of the diagonal toward the bottom-right corner, 45 degrees for a square.
        double d1 = Math.toDegrees(Math.atan2(height, width)) * 60000D;
        double d2 = (yHalf * Math.cos(Math.toRadians(d1 / 60000D))) / 1.0D;
        double d3 = (xHalf * Math.sin(Math.toRadians(d1 / 60000D))) / 1.0D;
        // d5 is the polar radius of the inner ellipse along the diagonal: a*b / sqrt((b cos t)^2 +
        // (a sin t)^2).
        double d4 = Math.sqrt(d2 * d2 + d3 * d3 + 0.0D);
        // For a square the inner ellipse is a circle and d5 equals xHalf, 31.25. At the clamp
        // maximum on a square, xHalf and yHalf are 0 and this divides 0 by 0.
        double d5 = (xHalf * 1.0D * yHalf) / d4;
        // d6 is half the angle covered by the band width as seen from the centre.
        double d6 = Math.toDegrees(Math.atan2(radius * 1.0D / 2D, d5)) * 60000D;
        // angleB is a sweep of 2*d6 - 180 degrees, so it is negative for any d6 under 90 degrees.
        angleB = ((d6 * 2D) / 1.0D + -10800000D) - 0.0D;
        // In the square example d6 is about 16.7 degrees, so angleA is about 28.3 degrees and
        // angleB about -146.6.
        angleA = (Math.toDegrees(Math.atan2(height, width)) * 60000D + 0.0D) - d6;
        // angleC is angleA rotated by 180 degrees, which makes the second arc point-symmetric with
        // the first.
        angleC = (angleA + 0.0D) - 10800000D;
        double d7 = (yHalf * Math.cos(Math.toRadians(angleA / 60000D))) / 1.0D;
        double d8 = (xHalf * Math.sin(Math.toRadians(angleA / 60000D))) / 1.0D;
        double d9 = Math.sqrt(d7 * d7 + d8 * d8 + 0.0D);
        // d10 is the inner ellipse's polar radius at angleA, so (d11, d12) is that ellipse's point
        // at angleA measured from the centre.
        double d10 = (xHalf * 1.0D * yHalf) / d9;
        double d11 = d10 * Math.cos(Math.toRadians(angleA / 60000D));
        double d12 = d10 * Math.sin(Math.toRadians(angleA / 60000D));
        double d13 = width / 2D;
        // Square example: ArcA is about (77.5, 64.8) and ArcB about (22.5, 35.2).
        xArcA = (d13 + d11) - 0.0D;
        yArcA = (height / 2D + d12) - 0.0D;
        // ArcB is ArcA reflected through the centre.
        xArcB = (d13 + 0.0D) - d11;
        yArcB = (height / 2D + 0.0D) - d12;
        // The text box is the rectangle inscribed in the ellipse at 45 degrees.
        d2 = (width / 2D) * Math.cos(Math.toRadians(45D));
        d3 = (height / 2D) * Math.sin(Math.toRadians(45D));
        xLeft45 = (width / 2D + 0.0D) - d2;
        xRight45 = (width / 2D + d2) - 0.0D;
        yTop45 = (height / 2D + 0.0D) - d3;
        yBottom45 = (height / 2D + d3) - 0.0D;
    }

    @Override
    public final Rect2 getTextRect()
    {
        // Square example: the box runs from about 14.6 to 85.4 on both axes, and int truncation
        // gives 14 and 85.
        return new Rect2((int)xLeft45, (int)yTop45, (int)xRight45, (int)yBottom45);
    }

    @Override
    public final List getPaths()
    {

    	ArrayList arraylist = new ArrayList();

    	PathBuilder pathbuilder = new PathBuilder();
        // Four quarter-arcs from 180 degrees trace the full outer ellipse before the two inner
        // segments are added.
        pathbuilder.add(new MoveTo(0D, height / 2D));
        pathbuilder.add(new ArcTo(width / 2D, height / 2D, 10800000D, 5400000D));
        pathbuilder.add(new ArcTo(width / 2D, height / 2D, 16200000D, 5400000D));
        pathbuilder.add(new ArcTo(width / 2D, height / 2D, 0.0D, 5400000D));
        pathbuilder.add(new ArcTo(width / 2D, height / 2D, 5400000D, 5400000D));
        pathbuilder.add(new ClosePath());
        pathbuilder.add(new MoveTo(xArcA, yArcA));
        // Each segment is closed on its own, so the three closed subpaths share one PathBuilder.
        pathbuilder.add(new ArcTo(xHalf, yHalf, angleA, angleB));
        // This draws the chord from the segment's end at angleA + angleB, about -118.3 degrees in
        // the square example, back to ArcA.
        pathbuilder.add(new ClosePath());
        pathbuilder.add(new MoveTo(xArcB, yArcB));
        // Same sweep from angleC, so this segment ends near 61.7 degrees in the square example.
        pathbuilder.add(new ArcTo(xHalf, yHalf, angleC, angleB));
        pathbuilder.add(new ClosePath());
        arraylist.add(pathbuilder);

        return arraylist;
    }
}
