/*
 * Builds a vertical double arrow: a point at the top and one at the bottom, each spanning the full
 * width, joined by a centred stem. computeGuides clamps the two adjustments, turns adj2 into the
 * depth of each point taken from the shorter side, and turns adj1 into the stem's half width. It
 * then finds where the point edges cross the stem, which bounds the text box. getPaths and
 * getTextRect read only these fields, so computeGuides must run once the size is set.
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
 * Double-ended arrow shape: points at top and bottom with a vertical stem between.
 */
public class UpDownArrow extends ShapeGeometry
{
    private double adjustment1;
    private double adjustment2;
    /**
     * Both ends share this depth, so the shape is symmetric top to bottom.
     */
    private double barDepth;
    private double maxAdjustment2;
    private double xLeftTip;
    private double xRightTip;
    private double yTopArm;
    private double yBottomArm;
    private double yBottomBar;
    
    public UpDownArrow()
    {
        this.adjustment1 = 50000D;
        this.adjustment2 = 50000D;
    }

    public UpDownArrow(double widthFraction, double heightFraction)
    {
        this();
        this.adjustment1 = widthFraction;
        this.adjustment2 = heightFraction;
    }

    public UpDownArrow(Map map)
    {
        this();
        Double temp = (Double)map.get("adj1");
        if(temp != null)
            this.adjustment1 = temp;
        temp = (Double) map.get("adj2");
        if(temp != null)
            this.adjustment2 = temp;
    }

    @Override
    public final void computeGuides()
    {
        // Guide variables
        double adjustment1;
        double adjustment2;
        
        // Compute guides
        maxAdjustment2 = 50000D * this.height / Math.min(width, height);
        
        // adj1 has a fixed range because it scales the full width, not the shorter side.
        adjustment1 = this.adjustment1;
        if (adjustment1 < 0D)
            adjustment1 = 0D;
        else if (adjustment1 > 100000D)
            adjustment1 = 100000D;
        adjustment2 = this.adjustment2;
        if (adjustment2 < 0D)
            adjustment2 = 0D;
        else if (adjustment2 > maxAdjustment2)
            adjustment2 = maxAdjustment2;
        
        // Depth of each point in pixels, taken from the shorter side.
        barDepth = 0D + Math.min(width, height)
                * adjustment2 / 100000D;
        // Base of the lower point, mirrored from the top one.
        yBottomBar =  0D + this.height - barDepth;
        
        // adj1 is the stem width as a fraction of the full width, halved to each side of centre.
        double xOffset = adjustment1 * this.width
                / 200000D;
        xLeftTip = (0.0D + width / 2D) - xOffset;
        xRightTip = (0.0D + width / 2D) + xOffset;
        
        // Height of the point's slanted edge at the stem x, by similar triangles; with width 200,
        // xLeftTip 50 and depth 40 this is 20.
        double yOffset = xLeftTip * barDepth / (width / 2D);
        // These are where the point edges cross the stem, and they bound the text box.
        yTopArm = 0.0D + barDepth - yOffset;
        // This mirrors yTopArm about the centre. With the example above and height 300, yBottomBar
        // is 260 and yBottomArm is 260 + 20 = 280.
        yBottomArm = 0.0D + yBottomBar + yOffset;
    }

    @Override
    public final Rect2 getTextRect()
    {
        // Construct rectangle
        return new Rect2((int) xLeftTip, (int) yTopArm,
                         (int) xRightTip, (int) yBottomArm);
    }

    @Override
    public final List getPaths()
    {
        // Build vector path
        List<PathBuilder> paths = new ArrayList<PathBuilder>();
        PathBuilder path = new PathBuilder();
        // The path starts at the top left of the upper point and goes clockwise round both points
        // and the stem.
        path.add(new MoveTo(0D, barDepth));
        path.add(new LineTo( width/2D, 0D ));
        path.add(new LineTo( width, barDepth ));
        // The outline comes in to the stem's right edge at the upper point's base, then runs down
        // the stem to the lower point.
        path.add(new LineTo( xRightTip, barDepth ));
        path.add(new LineTo( xRightTip, yBottomBar ));
        path.add(new LineTo( width, yBottomBar ));
        path.add(new LineTo( width/2D, height));
        path.add(new LineTo( 0D, yBottomBar));
        path.add(new LineTo( xLeftTip, yBottomBar));
        // The left stem edge runs back up, and the close joins (xLeftTip, barDepth) to the start
        // at (0, barDepth).
        path.add(new LineTo( xLeftTip, barDepth));
        path.add(new ClosePath());
        paths.add(path);
        return paths;
    }

}
