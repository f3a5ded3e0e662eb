/*
 * Builds a plus sign as one twelve-vertex cross. computeGuides clamps the single adjustment, which
 * sets the arm thickness from the shorter side, while the arm lengths come from width and height
 * alone. It stores the eight edge coordinates, and getTextRect and getPaths only read them, so
 * computeGuides must run first.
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
 * Preset frame geometry: a cross-shaped outline built from one adjustment; computeGuides() must run
 * first.
 */
public class MathPlus extends ShapeGeometry {


    private double xInnerLeft;
    private double xInnerRight;
    private double yInnerTop;
    private double yInnerBottom;
    private double xLeftEdge;
    private double xRightEdge;
    private double yTopEdge;
    private double yBottomEdge;
    /**
     * The default 23520 is set in the no-arg constructor, which the other constructors call first.
     */
    private double adjustment;
    
	public MathPlus() {
        adjustment = 23520D;
    }

    public MathPlus(double d)
    {
        this();
        adjustment = d;
    }

    public MathPlus(Map map)
    {
        this();
        Double obj = (Double)map.get("adj1");
        if(obj != null)
            adjustment = obj.doubleValue();
    }

    @Override
    public final void computeGuides()
    {
        // At the 73490 cap, the arm half-thickness equals the half-length along the shorter side,
        // so on a square box the cross fills a square.
        double d;
        d = adjustment;
        // The adjustment is clamped to [0, 73490].
        if(d < 0.0D)
            d = 0.0D;
        else
            if(d > 73490D)
                d = 73490D;
        // The outer arms have fixed half-extents of 73490/200000 of width and height, independent
        // of the adjustment.
        double d1 = (width * 73490D) / 200000D;
        double d2 = (height * 73490D) / 200000D;
        // Example: min(width, height) = 100 and the default 23520 give an inner half-width d3 of
        // 11.76.
        double d3 = (d * Math.min(width, height)) / 200000D;
        // Example: width 200, height 100 and the default give xLeftEdge 26.51, xInnerLeft 88.24,
        // yTopEdge 13.255 and yInnerTop 38.24.
        xLeftEdge = (width / 2D + 0.0D) - d1;
        xInnerLeft = (width / 2D + 0.0D) - d3;
        xInnerRight = (width / 2D + d3) - 0.0D;
        xRightEdge = (width / 2D + d1) - 0.0D;
        yTopEdge = (height / 2D + 0.0D) - d2;
        yInnerTop = (height / 2D + 0.0D) - d3;
        yInnerBottom = (height / 2D + d3) - 0.0D;
        yBottomEdge = (height / 2D + d2) - 0.0D;
}

    @Override
    public final Rect2 getTextRect()
    {
        // The text box spans the full width but only the inner vertical band.
        return new Rect2((int)xLeftEdge, (int)yInnerTop, (int)xRightEdge, (int)yInnerBottom);
    }

    @Override
    public final List getPaths()
    {
        ArrayList arraylist = new ArrayList();
        PathBuilder pathbuilder = new PathBuilder();
        // Twelve vertices traced clockwise around the cross.
        pathbuilder.add(new MoveTo(xLeftEdge, yInnerTop));
        pathbuilder.add(new LineTo(xInnerLeft, yInnerTop));
        pathbuilder.add(new LineTo(xInnerLeft, yTopEdge));
        pathbuilder.add(new LineTo(xInnerRight, yTopEdge));
        pathbuilder.add(new LineTo(xInnerRight, yInnerTop));
        pathbuilder.add(new LineTo(xRightEdge, yInnerTop));
        // The right arm's end spans the inner band from yInnerTop to yInnerBottom, the same band
        // the text rect uses.
        pathbuilder.add(new LineTo(xRightEdge, yInnerBottom));
        pathbuilder.add(new LineTo(xInnerRight, yInnerBottom));
        pathbuilder.add(new LineTo(xInnerRight, yBottomEdge));
        pathbuilder.add(new LineTo(xInnerLeft, yBottomEdge));
        pathbuilder.add(new LineTo(xInnerLeft, yInnerBottom));
        pathbuilder.add(new LineTo(xLeftEdge, yInnerBottom));
        pathbuilder.add(new ClosePath());
        arraylist.add(pathbuilder);
        return arraylist;
    }
}
