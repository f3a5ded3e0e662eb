/*
 * Builds a not-equal sign as one twenty-vertex outline: two horizontal bands crossed by a slanted
 * stroke. computeGuides clamps adj1 (band thickness), adj2 (slant angle) and adj3 (gap, bounded by
 * what adj1 leaves), and places the bands as in an equals sign. It then follows the stroke's left
 * edge from the top of the box to find where both stroke edges cross each band edge and the top
 * edge; bottom points mirror the top ones. getPaths traces the outline and getTextRect returns the
 * band area, both from the stored fields, so computeGuides must run first.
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
 * Preset geometry with three adjustments; computeGuides() must run before getTextRect() or getPaths()
 * use the fields.
 */
public class MathNotEqual extends ShapeGeometry {


    /**
     * adj1 (band thickness) and adj3 (gap) are in 1/100000 of the height and are clamped only in
     * computeGuides.
     */
    private double adjustment1 = 23520D;
    // adj2 is an angle in 1/60000 degree, limited to [4200000, 6600000]
    private double adjustment2 = 6600000D;
    private double adjustment3 = 11760D;
    private double yBottom;
    private double yTop;
    private double yBottomMid;
    private double xUpperLeft;
    private double centerXTop;
    private double xRightInner;
    private double yUpper;
    private double yArcBottom;
    private double xBottomInner;
    private double xUpperInner;
    private double yLeftMid;
    private double centerX2;
    private double xLeftMid;
    private double xRightMid;
    private double xBottomArc;
    private double xTopRight;
    private double centerYMid;
    private double centerY;
    private double centerY2;
    private double centerX;
    private double yTopArc;
    private double xTopArc;
    private double xArcRight;
    private double xArcBottom;
    private double xArcEnd;
    private double yLeft;
    private double guideHeight;
    private double xLeftOuter;
    private double xLeft2;
    public MathNotEqual()
    {
    }

    public MathNotEqual(double d, double d1, double d2)
    {
        this();
        adjustment1 = d;
        adjustment2 = d1;
        adjustment3 = d2;
    }

    public MathNotEqual(Map map)
    {
        this();
        Double obj = (Double)map.get("adj1");
        if(obj != null)
            adjustment1 = obj.doubleValue();
        obj = (Double)map.get("adj2");
        if(obj != null)
            adjustment2 = obj.doubleValue();
        obj = (Double)map.get("adj3");
        if(obj != null)
            adjustment3 = obj.doubleValue();
    }

    @Override
    public final void computeGuides()
    {
        double d;
        double d1;
        double d2;
        double d3;
        d = adjustment1;
        if(d < 0.0D)
            d = 0.0D;
        else
            if(d > 50000D)
                d = 50000D;
        d1 = adjustment2;
        // adj2 is clamped to [4200000, 6600000], that is 70 to 110 degrees.
        if(d1 < 4200000D)
            d1 = 4200000D;
        else
            if(d1 > 6600000D)
                d1 = 6600000D;
        // guideHeight is the upper limit for adj3, so adj1 must be clamped before adj3 is.
        guideHeight = (100000D - (d * 2D - 0.0D) / 1.0D) - 0.0D;
        d2 = adjustment3;
        if(d2 < 0.0D)
            d2 = 0.0D;
        else
            if(d2 > guideHeight)
                d2 = guideHeight;
        // d3 is each band's thickness and d4 is half the gap, both scaled by height; height 1000
        // with the defaults gives 235.2 and 58.8.
        d3 = (d * height) / 100000D;
        double d4 = (d2 * height) / 200000D;
        // Both vertical bars sit 73490/200000 of the width either side of the centre.
        double d5 = (73490D * width) / 200000D;
        xLeftOuter = (width / 2D + 0.0D) - d5;
        xRightInner = (width / 2D + d5) - 0.0D;
        yUpper = (height / 2D + 0.0D) - d4;
        yArcBottom = (height / 2D + d4) - 0.0D;
        yTop = (yUpper + 0.0D) - d3;
        yBottom = (yArcBottom + d3) - 0.0D;
        // d6 is the tilt from vertical; at the default 6600000 it is 1200000, that is 20 degrees.
        double d6 = (d1 + 0.0D) - 5400000D;
        // d7 is the horizontal shift over half the height at that tilt; zero height makes later
        // divisions by height / 2 undefined.
        double d7 = (height / 2D) * Math.tan(Math.toRadians(d6 / 60000D));
        // d8 is the length of the stroke's slant from the top edge to the centre; a 1000 by 1000
        // box at the default angle gives d7 of about 181.99 and d8 of about 532.09.
        double d8 = Math.sqrt(d7 * d7 + (height / 2D) * (height / 2D) + 0.0D);
        // d9 scales the stroke thickness d3 by the slant length, so the slanted strokes keep
        // thickness d3 measured perpendicular to them.
        double d9 = (d8 * d3) / (height / 2D);
        // d10 is where the stroke's left edge meets y = 0; the edge moves left by d7 over each
        // half height, reaching width / 2 - d9 / 2 at the centre. In the 1000 example, d9 is about
        // 250.29 and d10 about 556.84.
        double d10 = (width / 2D + d7) - (1.0D * d9) / 2D + 0.0D;
        // Each pair of lines below steps the left edge down to one band edge in turn: yTop,
        // yUpper, yArcBottom, then yBottom.
        double d11 = (yTop * d7) / (height / 2D);
        xUpperLeft = d10 - d11;
        double d12 = (yUpper * d7) / (height / 2D);
        xUpperInner = d10 - d12;
        double d13 = (yArcBottom * d7) / (height / 2D);
        xBottomInner = d10 - d13;
        double d14 = (yBottom * d7) / (height / 2D);
        xBottomArc = d10 - d14;
        // d15 is the right edge at y = 0; adding d9 to each left-edge crossing gives the matching
        // right-edge crossing.
        double d15 = (d10 + d9) - 0.0D;
        xTopRight = (xUpperLeft + d9) - 0.0D;
        xArcRight = (xUpperInner + d9) - 0.0D;
        xArcBottom = (xBottomInner + d9) - 0.0D;
        xArcEnd = (xBottomArc + d9) - 0.0D;
        // d16 and d18 are the cosine and sine parts of a cap of length d3 square to the stroke,
        // which cuts the stroke's top end.
        double d16 = (height / 2D * d3) / d8;
        double d17 = (d15 + 0.0D) - d16;
        // The sign of d6 chooses which end of the slanted stroke meets the top edge, with yTopArc
        // or yLeft becoming 0.
        xTopArc = d6 > 0.0D ? (d10 + d16) - 0.0D : d15;
        xLeft2 = d6 > 0.0D ? d10 : d17;
        double d18 = (d7 * d3) / d8;
        yTopArc = d6 > 0.0D ? d18 : 0.0D;
        yLeft = d6 > 0.0D ? 0.0D : 0.0D - d18;
        // Bottom points mirror the top ones through the centre.
        xLeftMid = (width + 0.0D) - xTopArc;
        xRightMid = (width + 0.0D) - xLeft2;
        yLeftMid = (height + 0.0D) - yTopArc;
        yBottomMid = (height + 0.0D) - yLeft;
        centerXTop = (xTopArc + xLeft2) / 2D;
        centerX = (xRightMid + xLeftMid) / 2D;
        centerYMid = (yTopArc + yLeft) / 2D;
        centerY = (yTop + yUpper) / 2D;
        centerY2 = (yArcBottom + yBottom) / 2D;
        centerX2 = (yBottomMid + yLeftMid) / 2D;
}

    @Override
    public final Rect2 getTextRect()
    {
        // Ints are truncated, not rounded.
        return new Rect2((int)xLeftOuter, (int)yTop, (int)xRightInner, (int)yBottom);
    }

    @Override
    public final List getPaths()
    {
        ArrayList arraylist = new ArrayList();
        PathBuilder pathbuilder = new PathBuilder();
        // Twenty vertices traced in order; the order defines the outline.
        pathbuilder.add(new MoveTo(xLeftOuter, yTop));
        pathbuilder.add(new LineTo(xUpperLeft, yTop));
        // These three points form the stroke's top end above the upper band; which of its two
        // corners sits on y = 0 follows from the branch on d6.
        pathbuilder.add(new LineTo(xLeft2, yLeft));
        pathbuilder.add(new LineTo(xTopArc, yTopArc));
        pathbuilder.add(new LineTo(xTopRight, yTop));
        pathbuilder.add(new LineTo(xRightInner, yTop));
        // On the right, the outline cuts into the gap along the stroke's right edge and back out,
        // so the gap stays unfilled except where the stroke crosses it.
        pathbuilder.add(new LineTo(xRightInner, yUpper));
        pathbuilder.add(new LineTo(xArcRight, yUpper));
        pathbuilder.add(new LineTo(xArcBottom, yArcBottom));
        pathbuilder.add(new LineTo(xRightInner, yArcBottom));
        pathbuilder.add(new LineTo(xRightInner, yBottom));
        pathbuilder.add(new LineTo(xArcEnd, yBottom));
        // This is the stroke's bottom end, the mirror of the top end through the centre.
        pathbuilder.add(new LineTo(xRightMid, yBottomMid));
        pathbuilder.add(new LineTo(xLeftMid, yLeftMid));
        pathbuilder.add(new LineTo(xBottomArc, yBottom));
        pathbuilder.add(new LineTo(xLeftOuter, yBottom));
        // The same cut into the gap happens left of the stroke, along its left edge.
        pathbuilder.add(new LineTo(xLeftOuter, yArcBottom));
        pathbuilder.add(new LineTo(xBottomInner, yArcBottom));
        pathbuilder.add(new LineTo(xUpperInner, yUpper));
        pathbuilder.add(new LineTo(xLeftOuter, yUpper));
        pathbuilder.add(new ClosePath());
        arraylist.add(pathbuilder);
        return arraylist;
    }
}
