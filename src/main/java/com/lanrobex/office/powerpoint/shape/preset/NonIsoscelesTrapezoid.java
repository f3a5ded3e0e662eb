/*
 * Computes a four-sided outline from the inherited width and height and one adjustment.
 * computeGuides clamps a local copy and caches the top-edge insets and text box edges, which
 * getPaths and getTextRect then read.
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
 * Trapezoid with slanted top corners; the adjustment sets the inset of the top edge.
 */
public class NonIsoscelesTrapezoid extends ShapeGeometry
{
    private double maxAdjustment;
    /**
     * Raw value in thousandths of a percent of the shorter side; only computeGuides clamps it, and
     * only on a local copy.
     */
    private double adjustment;
    private double xInset;
    private double xRightInset;
    private double xHalfInset;
    private double xRightHalf;
    private double xStep;
    private double xStepRight;
    private double yStep;

    public NonIsoscelesTrapezoid()
    {
        this.adjustment = 25000D;
    }
    
    public NonIsoscelesTrapezoid(double stemWidth)
    {
        this();
        this.adjustment = stemWidth;
    }
    
    public NonIsoscelesTrapezoid(Map map)
    {
        this();
        // A missing "adj" entry keeps 25000; a non-Double value fails the cast.
        Double temp = (Double) map.get("adj");
        if (temp != null)
            this.adjustment = temp;
    }

    @Override
    public final void computeGuides()
    {
        // Guide variables
        double width;
        double height;
        double adjustment;

        // Compute guides
        width = this.width;
        height = this.height;
        
        // The upper bound scales with width/min, so the inset is at most half the width; a zero
        // width or height gives NaN here.
        this.maxAdjustment = 50000D * width / Math.min(width, height);
        // The locals width, height and adjustment shadow the fields, so the clamp below never
        // changes the stored adjustment.
        adjustment = this.adjustment;
        if (adjustment < 0D)
            adjustment = 0D;
        else if (adjustment > maxAdjustment)
            adjustment = maxAdjustment;
        
        // xHalfInset and xRightHalf are computed but not used by the path or text box.
        xHalfInset = Math.min(width, height) * adjustment / 200000D;
        // Example: 200 by 100 at 25000 gives a bound of 100000, xInset 25 and xRightInset 175.
        xInset = Math.min(width, height) * adjustment / 100000D;
        xRightInset = width + 0.0D - xInset;
        xRightHalf = width + 0.0D - xHalfInset;
        
        // Text inset is a third of the size in proportion to adj/max; if the bound is 0 this
        // divides 0 by 0 and gives NaN.
        xStep = width / 3D * adjustment / maxAdjustment;
        // Continuing the example, xStep is about 16.7, yStep about 8.3 and xStepRight about 183.3.
        yStep = height / 3D * adjustment / maxAdjustment;
        xStepRight = width + 0.0D - xStep;
    }

    /**
     * The text box's bottom edge is always the full height.
     */
    @Override
    public final Rect2 getTextRect()
    {
        // Construct rectangle
        return new Rect2((int) xStep, (int) yStep,
                         (int) xStepRight, (int) height);
    }

    @Override
    public final List getPaths()
    {
        // Build vector path
        List<PathBuilder> paths = new ArrayList<PathBuilder>();
        PathBuilder path = new PathBuilder();
        // The outline runs from bottom-left to both top vertices, each inset by xInset from its
        // side, then to bottom-right.
        path.add(new MoveTo(0D,height));
        path.add(new LineTo( xInset, 0D ));
        path.add(new LineTo( xRightInset, 0D ));
        path.add(new LineTo( width, height));
        path.add(new ClosePath());
        paths.add(path);
        return paths;
    }

}
