/*
 * Builds a triangle with its base along the bottom edge and its apex on the top edge, at a
 * horizontal position given by the adjustment in 100000ths of the width. computeGuides turns the
 * adjustment into the apex x and the helper x values that getTextRect and getPaths read, so it
 * must run first.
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

public class Triangle extends ShapeGeometry
{
    private double adjustment;
    private double xPoint;
    private double xHalfPoint;
    private double xCenterRight;

    public Triangle()
    {
        this.adjustment = 50000D;
    }

    public Triangle(double pointPos)
    {
        this();
        this.adjustment = pointPos;
    }
    
    public Triangle(Map map)
    {
        this();
        // A missing key keeps the default of 50000, which centres the apex; a value that is not a
        // Double throws ClassCastException.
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
        if (adjustment < 0D)
            adjustment = 0D;
        else if (adjustment > 100000D)
            adjustment = 100000D;
        
        // Example with width 100 and the default 50000: the apex x is 50, xHalfPoint is 25 and
        // xCenterRight is 75.
        xHalfPoint = 0D + width * adjustment / 200000D;
        xPoint = 0D + width * adjustment / 100000D;
        xCenterRight = 0.0D + width / 2D + xHalfPoint;
    }

    /**
     * Spans from the midpoint of the left edge, at (xHalfPoint, h/2), across to the x of the right
     * edge's midpoint, and down to the base; the example gives 25, h/2, 75, h.
     */
    @Override
    public final Rect2 getTextRect()
    {
        // Construct rectangle
        return new Rect2((int) xHalfPoint, (int) (height / 2D),
                                          (int) xCenterRight, (int)(height));
    }

    @Override
    public final List getPaths()
    {
        // Build vector path
        List<PathBuilder> paths = new ArrayList<PathBuilder>();
        PathBuilder path = new PathBuilder();
        path.add(new MoveTo(0D, height));
        path.add(new LineTo( xPoint, 0D ));
        path.add(new LineTo( width, height));
        path.add(new ClosePath());
        paths.add(path);
        return paths;
    }

}
