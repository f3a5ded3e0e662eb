/*
 * Builds a callout: a rectangular box filling the lower part of the bounds, with an arrow rising
 * from its top edge to a point at the top centre. Four adjustments set the stem width, head width,
 * head length and box height. computeGuides clamps them in a fixed order, then converts them into
 * the x edges of the stem and head and the y positions of the head base and box top. getPaths
 * traces one closed outline from those fields and getTextRect places text in the box, so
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
 * Box at the bottom with an upward arrow on top; the four adjustments are clamped in order because
 * each bound depends on the one before.
 */
public class UpArrowCallout extends ShapeGeometry
{
    private double adjustment1;
    private double adjustment2;
    private double adjustment3;
    private double adjustment4;
    /**
     * Bounds from the last computeGuides call. maxAdjustment2 limits adj1 and maxAdjustment1
     * limits adj2, so their numbers do not match the adjustments they bound.
     */
    private double maxAdjustment1;
    private double maxAdjustment2;
    private double maxAdjustment3;
    private double maxAdjustment4;
    private double xLeftOuter;
    private double xLeftInner;
    private double xRightInner;
    private double xRightOuter;
    private double yBottomInner;
    private double yTopInner;

    public UpArrowCallout()
    {
        this.adjustment1 = 25000D;
        this.adjustment2 = 25000D;
        this.adjustment3 = 25000D;
        this.adjustment4 = 64977D;
    }
    
    public UpArrowCallout(double stemWidth, double arrowheadWidth, double arrowheadLength, double boxPosition)
    {
        this();
        this.adjustment1 = stemWidth;
        this.adjustment2 = arrowheadWidth;
        this.adjustment3 = arrowheadLength;
        this.adjustment4 = boxPosition;
    }
    
    public UpArrowCallout(Map map)
    {
        this();
        Double temp = (Double)map.get("adj1");
        if(temp != null)
            this.adjustment1 = temp;
        temp = (Double) map.get("adj2");
        if(temp != null)
            this.adjustment2 = temp;
        temp = (Double) map.get("adj3");
        if(temp != null)
            this.adjustment3 = temp;
        temp = (Double) map.get("adj4");
        if(temp != null)
            this.adjustment4 = temp;
    }

    @Override
    public final void computeGuides()
    {
        // Guide variables
        double adjustment1;
        double adjustment2;
        double adjustment3;
        double adjustment4;
        
        // Compute guides
        maxAdjustment1 = 50000D * width / Math.min(width, height);
        adjustment2 = this.adjustment2;
        if (adjustment2 < 0D)
            adjustment2 = 0D;
        else if (adjustment2 > maxAdjustment1)
            adjustment2 = maxAdjustment1;
        // The stem can be at most twice adj2; with the /200000 used for the stem, it is never
        // wider than the head.
        maxAdjustment2 = adjustment2 * 2D / 1D;
        
        // adj1 is clamped only after adj2 because its bound comes from the clamped adj2. Moving
        // this earlier would compare against a maxAdjustment2 left over from the previous call.
        adjustment1 = this.adjustment1;
        if (adjustment1 < 0D)
            adjustment1 = 0D;
        else if (adjustment1 > maxAdjustment2)
            adjustment1 = maxAdjustment2;
        
        // The head length is bounded by the full height measured in min-side units.
        maxAdjustment3 = height * 100000D / Math.min(width, height);
        adjustment3 = this.adjustment3;
        if (adjustment3 < 0D)
            adjustment3 = 0D;
        else if (adjustment3 > maxAdjustment3)
            adjustment3 = maxAdjustment3;
                
        // The box height is bounded by what the head leaves; with a square and adj3 25000 the box
        // can take at most 75000.
        maxAdjustment4 = 100000D - Math.min(width, height) * adjustment3 / height;
        // If adj3 takes the whole height, maxAdjustment4 becomes 0 and the box shrinks to the
        // bottom edge.
        adjustment4 = this.adjustment4;
        if (adjustment4 < 0D)
            adjustment4 = 0D;
        else if (adjustment4 > maxAdjustment4)
            adjustment4 = maxAdjustment4;
        
        // widthOffset is the head half-width, and widthOffset2 is half the stem width.
        double widthOffset = 0D + Math.min(width, height)
                * adjustment2 / 100000D;
        double widthOffset2 = 0.0D + Math.min(width, height) * adjustment1
                / 200000D;
        xLeftOuter = (0.0D + width / 2D) - widthOffset;
        xLeftInner = (0.0D + width / 2D) - widthOffset2;
        xRightInner = (0.0D + width / 2D) + widthOffset2;
        xRightOuter = (0.0D + width / 2D) + widthOffset;
        
        // Base of the head, measured down from the top. For a square of side 100 with adj3 25000
        // it is 25.
        yTopInner = Math.min(width, height) * adjustment3
                / 100000D;
        // Top of the box, measured up from the bottom by adj4 of the height.
        yBottomInner = 0.0D + height - adjustment4 * height
                / 100000D;
    }

    /**
     * Text sits only in the box, from its top edge yBottomInner down to the bottom across the full
     * width. The arrow area is left out.
     */
    @Override
    public final Rect2 getTextRect()
    {
        // Construct rectangle
        return new Rect2(0, (int) yBottomInner, 
                         (int) width, (int) height);
    }

    @Override
    public final List getPaths()
    {
        // Build vector path
        List<PathBuilder> paths = new ArrayList<PathBuilder>();
        PathBuilder path = new PathBuilder();
        // The outline runs clockwise from the box's top left corner, up the stem to the tip and
        // back down.
        path.add(new MoveTo(0D, yBottomInner));
        // The stem's left edge rises from the box top to the head base. With adj1 at 0, both stem
        // edges meet at the centre line.
        path.add(new LineTo( xLeftInner, yBottomInner ));
        path.add(new LineTo( xLeftInner, yTopInner ));
        path.add(new LineTo( xLeftOuter, yTopInner ));
        path.add(new LineTo( width/2D, 0D ));
        path.add(new LineTo( xRightOuter, yTopInner ));
        path.add(new LineTo( xRightInner, yTopInner ));
        path.add(new LineTo( xRightInner, yBottomInner ));
        path.add(new LineTo( width, yBottomInner ));
        // These are the box's right and bottom corners. The close returns along the left edge to
        // the starting top left corner.
        path.add(new LineTo( width, height ));
        path.add(new LineTo( 0D,height ));
        path.add(new ClosePath());
        paths.add(path);
        return paths;
    }

}
