/*
 * Builds a swoosh-shaped arrow outline from two adjustments. A constructor stores the adjustments,
 * and computeGuides clamps them and combines them with the inherited width and height to fill the
 * coordinate fields. getPaths and getTextRect only read those fields. computeGuides must therefore
 * run after the size is set and before either of them, or the outline is built from zeros. The
 * single closed path curves up from the bottom left corner to the head, follows the notched head,
 * and curves back down.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.QuadBezToCommand;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Chevron-like outline made of two quadratic curves and a notched head; its guides are cached in
 * fields by computeGuides.
 */
public class SwooshArrow extends ShapeGeometry
{
    /**
     * Raw values from the constructors, in 100000ths. They are stored unclamped, and computeGuides
     * clamps a local copy on every call.
     */
    private double adjustment1;
    private double adjustment2;
    /**
     * Bound for adj2 from the last computeGuides call. With width 200 and height 100 it is 70000 *
     * 200 / 100 = 140000.
     */
    private double maxAdjustment2;
    private double xStart;
    private double yStart;
    private double xNotch;
    private double xEnd;
    private double yEnd;
    private double xSide;
    private double yHeadTop;
    private double xTip;
    private double yTipTop;
    private double yNotchMid;
    private double xHead;
    private double yHeadMid;

    public SwooshArrow()
    {
        this.adjustment1 = 25000D;
        this.adjustment2 = 16667D;
    }

    public SwooshArrow(double bodyHeight, double arrowheadWidth)
    {
        this();
        this.adjustment1 = bodyHeight;
        this.adjustment2 = arrowheadWidth;
    }
    
    /**
     * An absent adj1 or adj2 key keeps the default, and a value that is not a Double fails the
     * cast.
     */
    public SwooshArrow(Map map)
    {
        this();
        Double temp = (Double) map.get("adj1");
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
        // These locals shadow the fields, so the clamped values feed the guides while the stored
        // adjustments keep what the caller gave.
        double adjustment2;

        // Compute guides
        adjustment1 = this.adjustment1;
        // adj1 is held in 1..75000 of the height, so the body height is never zero.
        if (adjustment1 < 1D)
            adjustment1 = 1D;
        else if (adjustment1 > 75000D)
            adjustment1 = 75000D;
        // The upper bound for adj2 grows with width/min(width, height); a zero width or height
        // gives NaN or infinity here.
        maxAdjustment2 = 70000D * width / Math.min(width, height);
        adjustment2 = this.adjustment2;
        if (adjustment2 < 0D)
            adjustment2 = 0D;
        else if (adjustment2 > maxAdjustment2)
            adjustment2 = maxAdjustment2;
        double bodyHeight = adjustment1 * height / 100000D;
        // Head length is taken from the shorter side, so wide and tall shapes get the same head
        // proportion.
        double headLength = Math.min(width, height) * adjustment2 / 100000D;
        // With width 200, height 100 and the default adj2 16667, headLength is 100 * 16667 /
        // 100000 = 16.667 and xTip is 183.333.
        xTip = width + 0.0D - headLength;
        yTipTop = Math.min(width, height) / 8D + 0.0D - 0.0D;
        // 6.428571... degrees is 45/7; the tangent turns a vertical distance into the horizontal
        // slant of the head edges.
        double notchOffset = Math.min(width, height) / 8D
                * Math.tan(Math.toRadians(6.428571428571429D));
        xNotch = xTip + 0.0D - notchOffset;
        double startOffset = Math.tan(Math.toRadians(6.428571428571429D)) * bodyHeight;
        // yTipTop plus bodyHeight; with height 100, width 200 and adj1 25000 this is 12.5 + 25 =
        // 37.5.
        yStart = yTipTop + bodyHeight - 0.0D;
        // startOffset applies the same slant over the body height, so the lower head corner sits
        // right of the tip by the body height times that tangent.
        xStart = xTip + startOffset - 0.0D;
        xEnd = xStart + notchOffset - 0.0D;
        yEnd = yStart + Math.min(width, height) / 8D - 0.0D;
        // yNotchMid is half of yEnd raised by a twentieth of the height.
        double yEndHalf = (yEnd + 0.0D - 0.0D) * 1D / 2D;
        yNotchMid = yEndHalf + 0.0D - height * 1D / 20D;
        // This equals height/3; it is the control point of the first curve.
        yHeadTop = height / 6D + height / 6D * 1D / 1D - 0.0D;
        xSide = width / 6D;
        yHeadMid = yStart + height / 6D * 1D / 2D - 0.0D;
        xHead = width / 4D;
    }

    /**
     * The text box is always the full bounding box, ignoring the head.
     */
    @Override
    public final Rect2 getTextRect()
    {
        // Construct rectangle
        return new Rect2(0,0,(int) width,(int) height);
    }

    @Override
    public final List getPaths()
    {
        // Build vector path
        List<PathBuilder> paths = new ArrayList<PathBuilder>();
        PathBuilder path = new PathBuilder();
        // Order matters: the path starts at the bottom left corner and the second curve returns to
        // it before the close.
        path.add(new MoveTo(0D, height));
        // The first curve bends through (xSide, yHeadTop) and ends at the head's upper corner, an
        // eighth of the shorter side below the top.
        path.add(new QuadBezToCommand(xSide, yHeadTop, xTip, yTipTop));
        path.add(new LineTo( xNotch, 0D));
        path.add(new LineTo( width, yNotchMid ));
        // From the point on the right edge, the outline comes back in to the head's lower corners
        // before the second curve runs down to the start.
        path.add(new LineTo( xEnd, yEnd ));
        path.add(new LineTo( xStart, yStart ));
        path.add(new QuadBezToCommand( xHead, yHeadMid, 0D, height));
        path.add(new ClosePath());
        paths.add(path);
        return paths;
    }

}
