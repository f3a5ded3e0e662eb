/*
 * Builds the sun preset. computeGuides clamps the adjustment to 12500..46875, derives the disc
 * radius and the ray base offsets in 1/100000 units, then scales everything to width and height
 * and stores the results in fields. getPaths emits eight triangular rays as closed three-point
 * subpaths, then the central disc as a full elliptical arc, all in one PathBuilder. getTextRect
 * uses the diagonal inset points. The fields start at zero, so computeGuides must run after width
 * and height are set and before the other two methods.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Preset geometry of eight triangular rays around a central disc; guides are in 1/100000 of the
 * shape size and are cached in fields by computeGuides for getTextRect and getPathList.
 */
public class Sun extends ShapeGeometry
{
    /**
     * Raw adjustment as supplied; computeGuides clamps a local copy, so this field may stay
     * outside the clamp range.
     */
    private double adjustment;
    private double adjX;
    private double xAdjOffset;
    private double yAdjOffset;
    /**
     * Coordinates written by computeGuides; getPaths shows which pairs form each ray, since the
     * names describe positions only loosely.
     */
    private double xTopLeft;
    private double yTopLeft;
    private double xEdgeLeft;
    private double yEdgeTop;
    private double xBottomLeft;
    private double yInnerI;
    private double yBottomRight;
    private double yBottom;
    private double xHalfLeft;
    private double yHalfTop;
    private double xBottomLeftMid;
    private double yInnerA;
    private double xInnerB;
    private double yInnerB;
    private double xRight;
    private double yInnerC;
    private double xInnerC;
    private double xQuarter;
    private double xInnerD;
    private double xInnerE;
    private double xInnerF;
    private double yQuarter;
    private double yInnerG;
    private double yInnerH;

    public Sun()
    {
        // Default adjustment used when no value is supplied; computeGuides clamps it to
        // 12500..46875.
        this.adjustment = 25000D;
    }

    /**
     * Stores the value unchanged as the adjustment; the clamp is applied only in computeGuides.
     */
    public Sun(double bevelThickness)
    {
        this();
        this.adjustment = bevelThickness;
    }

    /**
     * Only the "adj" key is read; a missing key keeps the default, and a non-Double value fails
     * the cast with ClassCastException.
     */
    public Sun(Map map)
    {
        this();
        Double temp = (Double) map.get("adj");
        if (temp != null)
            this.adjustment = temp;
    }

    @Override
    public final void computeGuides()
    {
        // Guide variables
        double adjustment;

        // Compute guides
        adjustment = this.adjustment;
        // Clamping keeps the disc radius between 3125 and 37500, so the rays never overlap the
        // disc or collapse to nothing.
        if (adjustment < 12500D)
            adjustment = 12500D;
        else if (adjustment > 46875D)
            adjustment = 46875D;
        
        // Disc radius in 1/100000 units; the default 25000 gives 25000.
        double discRadius = 50000D - adjustment;
        // 23170/32768 is the fixed-point factor applied to the radius for the diagonal inset; with
        // radius 25000 this is about 17677, giving diagFar 67677 and diagNear 32323.
        double diagOffset = 23170D * discRadius / 32768D;
        double diagFar = diagOffset + 50000D - 0.0D;
        double diagNear = 50000D - diagOffset;
        // 30274/32768 and 12540/32768 are the fixed-point factors for the ray base points, scaled
        // by 3/4; with radius 25000 rayBaseCos is about 20173 and rayBaseSin is about 30324.
        double rayBaseCos = (50000D - 30274D * discRadius / 32768D) * 3D / 4D;
        double rayBaseSin = (50000D - 12540D * discRadius / 32768D) * 3D / 4D;
        // The shifted and wide variants add fixed offsets of 3662 and 12500; with radius 25000,
        // rayBaseSinShifted is about 33986 and rayBaseSinWide about 42824.
        double rayBaseCosShifted = rayBaseCos + 3662D - 0.0D;
        double rayBaseSinShifted = 3662D + rayBaseSin - 0.0D;
        double rayBaseSinWide = rayBaseSin + 12500D - 0.0D;
        // Mirror values about 100000 place the matching points on the opposite side of the shape.
        double rayBaseCosFar = 100000D - rayBaseCos;
        double rayBaseCosShiftedFar = 100000D - rayBaseCosShifted;
        double rayBaseSinShiftedFar = 100000D - rayBaseSinShifted;
        double rayBaseSinWideFar = 100000D - rayBaseSinWide;

        // Compute points
        xHalfLeft = width * 18436D / 21600D;
        yHalfTop = height * 3163D / 21600D;
        xQuarter = 3163D * width / 21600D;
        yQuarter = 18436D * height / 21600D;
        // Each guide becomes a coordinate as size * guide / 100000; with w = 200 and the default,
        // xTopLeft is about 135.4 and xEdgeLeft about 64.6.
        xTopLeft = width * diagFar / 100000D;
        xEdgeLeft = width * diagNear / 100000D;
        xInnerF = width * rayBaseCos / 100000D;
        xInnerE = width * rayBaseCosShifted / 100000D;
        xInnerD = width * rayBaseSinShifted / 100000D;
        xInnerC = width * rayBaseSinWide / 100000D;
        xBottomLeft = width * rayBaseCosFar / 100000D;
        xBottomLeftMid = width * rayBaseCosShiftedFar / 100000D;
        xInnerB = width * rayBaseSinShiftedFar / 100000D;
        xRight = width * rayBaseSinWideFar / 100000D;
        // Left edge of the disc; the arc below starts here, with radii xAdjOffset and yAdjOffset.
        adjX = width * adjustment / 100000D;
        // adjX plus xAdjOffset always equals width/2, so the arc's center stays at the box center;
        // with w = 200 and the default both are 50 and the disc spans x = 50 to 150.
        xAdjOffset = width * discRadius / 100000D;
        yAdjOffset = height * discRadius / 100000D;
        // The y values reuse the same guides against height, so the shape stretches independently
        // in each direction.
        yTopLeft = diagFar * height / 100000D;
        yEdgeTop = diagNear * height / 100000D;
        yInnerC = rayBaseCos * height / 100000D;
        yInnerB = rayBaseCosShifted * height / 100000D;
        yInnerA = rayBaseSinShifted * height / 100000D;
        yBottom = rayBaseSinWide * height / 100000D;
        yInnerI = rayBaseCosFar * height / 100000D;
        yInnerH = rayBaseCosShiftedFar * height / 100000D;
        yInnerG = rayBaseSinShiftedFar * height / 100000D;
        yBottomRight = height * rayBaseSinWideFar / 100000D;
    }

    /**
     * The text box runs from the near diagonal inset to the far one, and the int casts truncate
     * toward zero.
     */
    @Override
    public final Rect2 getTextRect()
    {
        // Construct rectangle
        return new Rect2(   (int)xEdgeLeft, (int)yEdgeTop,
                            (int)xTopLeft, (int)yTopLeft );
    }

    @Override
    public final List getPaths()
    {
        // Build vector path
        List<PathBuilder> paths = new ArrayList<PathBuilder>();
        // All rays and the disc go into one path, each as its own closed subpath.
        PathBuilder path = new PathBuilder();
        // Eight triangular rays
        path.add(new MoveTo(width, height / 2D));
        // The right ray's base is a vertical segment at xBottomLeft, between yBottomRight and
        // yBottom, which lie either side of mid-height.
        path.add(new LineTo( xBottomLeft, yBottomRight ));
        path.add(new LineTo( xBottomLeft, yBottom ));
        path.add(new ClosePath());
        // The remaining rays go counterclockwise on screen: upper-right, top, upper-left, left,
        // lower-left, bottom, lower-right.
        path.add(new MoveTo(xHalfLeft, yHalfTop));
        path.add(new LineTo( xBottomLeftMid, yInnerA ));
        path.add(new LineTo( xInnerB, yInnerB ));
        path.add(new ClosePath());
        path.add(new MoveTo(width / 2D, 0D));
        // The top ray's base is horizontal at yInnerC, with xRight and xInnerC either side of the
        // center.
        path.add(new LineTo( xRight, yInnerC ));
        path.add(new LineTo( xInnerC, yInnerC ));
        path.add(new ClosePath());
        path.add(new MoveTo(xQuarter, yHalfTop));
        path.add(new LineTo( xInnerD, yInnerB ));
        path.add(new LineTo( xInnerE, yInnerA ));
        path.add(new ClosePath());
        path.add(new MoveTo(0D, height / 2D));
        // The left ray mirrors the right one, with its base at xInnerF, which mirrors xBottomLeft
        // about the center.
        path.add(new LineTo( xInnerF, yBottom ));
        path.add(new LineTo( xInnerF, yBottomRight ));
        path.add(new ClosePath());
        path.add(new MoveTo(xQuarter, yQuarter));
        path.add(new LineTo( xInnerE, yInnerG ));
        path.add(new LineTo( xInnerD, yInnerH ));
        path.add(new ClosePath());
        path.add(new MoveTo(width / 2D, height));
        path.add(new LineTo( xInnerC, yInnerI ));
        path.add(new LineTo( xRight, yInnerI ));
        path.add(new ClosePath());
        path.add(new MoveTo(xHalfLeft, yQuarter));
        path.add(new LineTo( xInnerB, yInnerH ));
        path.add(new LineTo( xBottomLeftMid, yInnerG ));
        path.add(new ClosePath());
        // Central disc
        path.add(new MoveTo(adjX, height / 2D));
        // The arc starts at 180 degrees and sweeps a full 360, in 60000ths of a degree.
        path.add(new ArcTo( xAdjOffset, yAdjOffset, 10800000D, 21600000D ));
        // Closing after the full sweep keeps the disc a separate closed subpath after the eight
        // rays.
        path.add(new ClosePath());
        paths.add(path);
        return paths;
    }

}
