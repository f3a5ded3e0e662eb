/*
 * Builds a teardrop outline: an ellipse filling the box whose top right quarter is pulled out
 * toward a point on the 45-degree diagonal. computeGuides clamps the single adjustment, places
 * that point and the two curve control points, and derives the inscribed rectangle used for text.
 * getPaths and getTextRect read only those cached fields, so computeGuides must run once the size
 * is set and before either of them.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.QuadBezToCommand;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Ellipse whose top right quadrant is replaced by two quadratic curves pulled outward by the
 * adjustment.
 */
public class Teardrop extends ShapeGeometry
{
    /**
     * Raw adj in 100000ths, stored unclamped and clamped into a local on each computeGuides call.
     */
    private double adjustment;
    private double xCenter;
    private double yCenterUp;
    private double xHalfway;
    private double yHalfway;
    
    private double xLeftMid;
    private double xRightMid;
    private double yTopMid;
    private double yBottomMid;

    public Teardrop()
    {
        // 100000 places the pulled point exactly on the box's top right corner.
        this.adjustment = 100000D;
    }

    public Teardrop(double radiusMultiplierX)
    {
        this();
        this.adjustment = radiusMultiplierX;
    }
    
    public Teardrop(Map map)
    {
        this();
        Double temp = (Double) map.get("adj");
        if(temp != null)
            this.adjustment = temp;
    }

    @Override
    public final void computeGuides()
    {
        // Guide variables
        double adjustment;
        
        // Compute guides
        adjustment = this.adjustment;
        // adj is held in 0..200000; at 0 the pulled point is the centre, and at 100000 it lies on
        // the circumscribed 45-degree corner.
        if(adjustment < 0D)
            adjustment = 0D;
        else if(adjustment > 200000D)
            adjustment = 200000D;

        double sqrt = Math.sqrt(2D);
        // Half size times sqrt 2 is the radius of the ellipse that passes through the box corners.
        double radiusX = width / 2D * sqrt / 1D;
        double radiusY = height / 2D * sqrt / 1D;
        // The cos and sin of 45 degrees cancel the sqrt 2, so offsetX is width/2 * adj/100000;
        // with width 200 and adj 100000 xCenter is 200.
        double offsetX = radiusX * adjustment / 100000D * Math.cos(Math.toRadians(45D));
        double offsetY = radiusY * adjustment / 100000D * Math.sin(Math.toRadians(45D));
        xCenter = width / 2D + offsetX - 0.0D;
        // The y offset is subtracted because y grows downward, so the point rises as adj grows.
        // With height 100 and adj 100000, offsetY is 50 and yCenterUp is 0.
        yCenterUp = height / 2D + 0.0D - offsetY;
        // Each control point lies halfway between the centre line and the pulled point.
        xHalfway = (width / 2D + xCenter) / 2D;
        yHalfway = (height / 2D + yCenterUp) / 2D;
        
        // Inscribed rectangle at 45 degrees; the text box uses it so the text stays inside the
        // curved outline.
        double halfCosX = width / 2D * Math.cos(Math.toRadians(45D));
        double halfSinY = height / 2D * Math.sin(Math.toRadians(45D));
        xLeftMid = width / 2D + 0.0D - halfCosX;
        xRightMid = width / 2D + halfCosX - 0.0D;
        yTopMid = height / 2D + 0.0D - halfSinY;
        yBottomMid = height / 2D + halfSinY - 0.0D;
    }

    /**
     * The four values are the inscribed rectangle's edges, each truncated to int.
     */
    @Override
    public final Rect2 getTextRect()
    {
        // Construct rectangle
        return new Rect2((int) xLeftMid, (int) yTopMid,
                         (int) xRightMid, (int) yBottomMid);
    }

    @Override
    public final List getPaths()
    {
        // Build vector path
        List<PathBuilder> paths = new ArrayList<PathBuilder>();
        PathBuilder path = new PathBuilder();
        // Arc angles are in 60000ths of a degree: 10800000 is 180 and 5400000 is 90; three quarter
        // arcs plus two curves make the outline.
        path.add(new MoveTo(0D,height / 2D));
        // The path starts at the left middle and sweeps from 180 degrees through 90 to the top
        // middle of the ellipse.
        path.add(new ArcTo(width / 2D,
                height / 2D, 10800000D,5400000D));
        // The two curves replace the top right quarter. With a 200 by 100 box at adj 100000 they
        // run from (100,0) through control (150,0) to (200,0), then through control (200,25) to
        // (200,50).
        path.add(new QuadBezToCommand(xHalfway,0D,xCenter,yCenterUp));
        path.add(new QuadBezToCommand(width,yHalfway,
                width, height / 2D));
        // The last two quarter arcs go from the right middle to the bottom and back to the left
        // middle, where the close meets the start.
        path.add(new ArcTo(width / 2D,
                height / 2D, 0D,5400000D));
        path.add(new ArcTo(width / 2D,
                height / 2D, 5400000D,5400000D));
        path.add(new ClosePath());
        paths.add(path);
        return paths;
    }

}
