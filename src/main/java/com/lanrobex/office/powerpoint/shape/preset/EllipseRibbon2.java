/*
 * Computes and draws the upside-down form of EllipseRibbon. Each y is height minus the matching
 * EllipseRibbon value, so with the same box and adjustments every point is reflected about y =
 * height / 2 and the x values are unchanged. computeGuides clamps the three adjustments with the
 * same ranges and writes all coordinate fields. getTextRect and getPaths only read those fields,
 * so computeGuides must run first. getPaths returns a filled body, a darker inner band and an
 * outline with fold lines.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.QuadBezToCommand;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Vertical mirror of EllipseRibbon: the same guides are computed and then flipped as height minus
 * the value, so the folds sit at the bottom.
 */
public class EllipseRibbon2 extends ShapeGeometry
{
    /**
     * The raw adjustments are stored unchanged; computeGuides clamps local copies only.
     */
    private double adjust1;
    private double adjust2;
    private double adjust3;
    /**
     * xMidTop holds a y value despite its name. The examples below use width 1000, height 400 and
     * the defaults, so each y is 400 minus EllipseRibbon's value.
     */
    private double xInset;
    private double adj1Clamped;
    private double adj3Max;
    private double xQuarter;
    private double xLeftQuarter;
    private double yQuarter;
    private double yUpper;
    private double xCurve;
    private double xMidTop;
    private double yMidBottom;
    private double yAdjust;
    private double yMidLeft;
    private double yRightCenter;
    private double xCenterLeft;
    private double yRightCurve;
    private double yRightInset;
    private double yLowerArc;
    private double yInnerUpper;
    private double yInnerLower;
    private double xRightMid;
    private double xRightInset;
    private double xRightHalf;
    private double xEightRight;
    private double xRightEdge;
    private double xInnerRight;

    /**
     * Defaults are in thousandths of a percent: 25000 is 25%, 50000 is 50% and 12500 is 12.5%.
     */
    public EllipseRibbon2()
    {
        this.adjust1 = 25000;
        this.adjust2 = 50000;
        this.adjust3 = 12500;
    }

    public EllipseRibbon2(final double adjust1, final double adjust2, final double adjust3)
    {
        this();
        this.adjust1 = adjust1;
        this.adjust2 = adjust2;
        this.adjust3 = adjust3;
    }

    /**
     * Only the keys "adj1", "adj2" and "adj3" are read; a missing key keeps its default, and a
     * value that is not a Double fails the cast.
     */
    public EllipseRibbon2(final Map map)
    {
        this();
        final Double adj1 = ((Double) map.get("adj1"));
        if (adj1 != null)
        {
            this.adjust1 = adj1;
        }
        final Double adj2 = ((Double) map.get("adj2"));
        if (adj2 != null)
        {
            this.adjust2 = adj2;
        }
        final Double adj3 = ((Double) map.get("adj3"));
        if (adj3 != null)
        {
            this.adjust3 = adj3;
        }
    }

    /**
     * Must run before getTextRect and getPaths; the ranges match EllipseRibbon, and only the final
     * y values are flipped.
     */
    @Override
    public final void computeGuides()
    {
        double adj1 = 0.0;
        if (this.adjust1 < 0.0)
        {
            adj1 = 0.0;
        }
        else if (this.adjust1 > 100000.0)
        {
            adj1 = 100000.0;
        }
        else
        {
            adj1 = this.adjust1;
        }
        this.adj1Clamped = adj1;
        double adj2 = 0.0;
        // adj2 is held to 25000..75000; at width 1000 and the default 50000, xInset is 250 and
        // xRightInset 750.
        if (this.adjust2 < 25000.0)
        {
            adj2 = 25000.0;
        }
        else if (this.adjust2 > 75000.0)
        {
            adj2 = 75000.0;
        }
        else
        {
            adj2 = this.adjust2;
        }
        // Lower bound for adj3 is adj1 - (100000 - adj1) / 2, floored at zero; with adj1 = 25000
        // it is 0.
        this.adj3Max = Math.max(0.0, this.adj1Clamped - (100000.0 - this.adj1Clamped) * 1.0 / 2.0);
        double adjust3;
        // adj3 is clamped between adj3Max and adj1. With adj1 80000 the range is 70000..80000, so
        // a default 12500 becomes 70000.
        if (this.adjust3 < this.adj3Max)
        {
            adjust3 = this.adj3Max;
        }
        else if (this.adjust3 > this.adj1Clamped)
        {
            adjust3 = this.adj1Clamped;
        }
        else
        {
            adjust3 = this.adjust3;
        }
        this.xInset = 0.0 + this.width / 2.0 - adj2 * this.width / 200000.0;
        this.xLeftQuarter = 0.0 + this.xInset + this.width / 8.0;
        this.xRightMid = 0.0 + this.width - this.xLeftQuarter;
        this.xRightInset = 0.0 + this.width - this.xInset;
        this.xEightRight = 0.0 + this.width - this.width / 8.0;
        // Here yAdjust is the fold depth from adj3, not the adj1 height used by EllipseRibbon.
        this.yAdjust = adjust3 * this.height / 100000.0;
        final double depth = this.yAdjust;
        // Divides by width, so a zero width gives infinities or NaN.
        final double curveFactor = 4.0 * depth / this.width;
        // xCurve first holds an intermediate value and is reassigned below
        this.xCurve = this.xLeftQuarter * this.xLeftQuarter / this.width;
        final double upperCurve = (this.xLeftQuarter + 0.0 - this.xCurve) * curveFactor / 1.0;
        // yUpper = 400 - 46.875 = 353.125, and the next steps give yQuarter = 400 - 37.5 = 362.5.
        this.yUpper = this.height + 0.0 - upperCurve;
        this.xQuarter = this.xLeftQuarter * 1.0 / 2.0;
        this.yQuarter = this.height + 0.0 - curveFactor * this.xQuarter / 1.0;
        this.xRightHalf = this.width + 0.0 - this.xQuarter;
        // From here xCurve holds adj1 as a fraction of height, a y value despite its name; it is
        // the y of the outer tail points.
        this.xCurve = this.adj1Clamped * this.height / 100000.0;
        // ribbonOffset = 100 - 50 = 50, as in EllipseRibbon.
        final double ribbonOffset = this.xCurve + 0.0 - depth;
        final double midCurve = (this.xInset + 0.0 - this.xInset * this.xInset / this.width) * curveFactor / 1.0;
        final double midTop = midCurve + ribbonOffset - 0.0;
        // xMidTop = 400 - 87.5 = 312.5 is the y of the panel corners nearest the folds, at xInset
        // and xRightInset.
        this.xMidTop = this.height + 0.0 - midTop;
        // Computed before flipping, as in EllipseRibbon, then flipped in the next step.
        final double midBottom = depth + ribbonOffset - midTop + depth - 0.0 + ribbonOffset - 0.0;
        // yMidBottom = 400 - 112.5 = 287.5. The centre arc's midpoint is (312.5 + 575 + 312.5) / 4
        // = 300, which is height - (depth + ribbonOffset).
        this.yMidBottom = this.height + 0.0 - midBottom;
        // Holds a y value: height minus the adj1 height, used as the bottom of the text box.
        this.xInnerRight = this.height + 0.0 - this.xCurve;
        // yMidLeft = 400 - 171.875 = 228.125 is the notch y of both tails.
        this.yMidLeft = this.height + 0.0 - (14.0 * depth / 16.0 + this.xInnerRight) / 2.0;
        // yRightCenter = 62.5 is where the tail curves meet the panel sides.
        this.yRightCenter = this.height + 0.0 - (midCurve + this.xInnerRight - 0.0);
        // yRightInset = 400 - 387.5 = 12.5 is the panel's top corner and the top of the text box.
        this.yRightInset = this.height + 0.0 - (midTop + this.xInnerRight - 0.0);
        this.xCenterLeft = this.xInset * 1.0 / 2.0;
        // The tail control points are (125, 75) on the left and (875, 75) on the right.
        this.yRightCurve = this.height + 0.0 - (curveFactor * this.xCenterLeft / 1.0 + this.xInnerRight - 0.0);
        this.xRightEdge = this.width + 0.0 - this.xCenterLeft;
        // yLowerArc = -12.5 lies above the box, yet the curve's midpoint (12.5 - 25 + 12.5) / 4 =
        // 0 just touches the top edge.
        this.yLowerArc = this.height + 0.0 - (midBottom + this.xInnerRight - 0.0);
        final double innerUpper = upperCurve + ribbonOffset - 0.0;
        // yInnerUpper = 303.125 and yInnerLower = 296.875, so the inner curve passes through
        // height - xCurve = 300 at width / 2.
        this.yInnerUpper = this.height + 0.0 - innerUpper;
        this.yInnerLower = this.height + 0.0 - (this.xCurve + this.xCurve - innerUpper);
    }

    @Override
    public final Rect2 getTextRect()
    {
        // Coordinates are truncated to int; the box runs from yRightInset down to xInnerRight.
        return new Rect2((int) this.xInset, (int) this.yRightInset, (int) this.xRightInset, (int) this.xInnerRight);
    }

    @Override
    public final List getPaths()
    {
        // The list is raw; it holds the three PathBuilder objects in the order fill, shaded band,
        // outline.
        final List paths = new ArrayList();
        final PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.setExtrusionOk(false);
        pathBuilder.setStroke(false);
        // Starts at the bottom-left corner, the flipped counterpart of EllipseRibbon's top-left
        // start.
        pathBuilder.add(new MoveTo(0, 0 + this.height));
        pathBuilder.add(new QuadBezToCommand(this.xQuarter, this.yQuarter, this.xLeftQuarter, this.yUpper));
        pathBuilder.add(new LineTo(this.xInset, this.xMidTop));
        pathBuilder.add(new QuadBezToCommand(this.width / 2.0, this.yMidBottom, this.xRightInset, this.xMidTop));
        pathBuilder.add(new LineTo(this.xRightMid, this.yUpper));
        pathBuilder.add(new QuadBezToCommand(this.xRightHalf, this.yQuarter, 0 + this.width, 0 + this.height));
        pathBuilder.add(new LineTo(this.xEightRight, this.yMidLeft));
        // xCurve = 100 is the top of the right tail, height minus EllipseRibbon's yLower.
        pathBuilder.add(new LineTo(0 + this.width, this.xCurve));
        pathBuilder.add(new QuadBezToCommand(this.xRightEdge, this.yRightCurve, this.xRightInset, this.yRightCenter));
        pathBuilder.add(new LineTo(this.xRightInset, this.yRightInset));
        pathBuilder.add(new QuadBezToCommand(this.width / 2.0, this.yLowerArc, this.xInset, this.yRightInset));
        pathBuilder.add(new LineTo(this.xInset, this.yRightCenter));
        // The left tail curve ends at (0, xCurve). The line to (width / 8, yMidLeft) and the close
        // to (0, height) form its notch.
        pathBuilder.add(new QuadBezToCommand(this.xCenterLeft, this.yRightCurve, 0.0, this.xCurve));
        pathBuilder.add(new LineTo(this.width / 8.0, this.yMidLeft));
        pathBuilder.add(new ClosePath());
        paths.add(pathBuilder);
        final PathBuilder pathBuilder2 = new PathBuilder();
        pathBuilder2.setExtrusionOk(false);
        pathBuilder2.setFillMode(FillMode.DarkenLess);
        pathBuilder2.setStroke(false);
        // The band starts at (xLeftQuarter, yInnerUpper) and returns there through the curve with
        // control point yInnerLower.
        pathBuilder2.add(new MoveTo(this.xLeftQuarter, this.yInnerUpper));
        pathBuilder2.add(new LineTo(this.xLeftQuarter, this.yUpper));
        pathBuilder2.add(new LineTo(this.xInset, this.xMidTop));
        pathBuilder2.add(new QuadBezToCommand(this.width / 2.0, this.yMidBottom, this.xRightInset, this.xMidTop));
        pathBuilder2.add(new LineTo(this.xRightMid, this.yUpper));
        pathBuilder2.add(new LineTo(this.xRightMid, this.yInnerUpper));
        pathBuilder2.add(new QuadBezToCommand(this.width / 2.0, this.yInnerLower, this.xLeftQuarter, this.yInnerUpper));
        pathBuilder2.add(new ClosePath());
        paths.add(pathBuilder2);
        final PathBuilder pathBuilder3 = new PathBuilder();
        pathBuilder3.setExtrusionOk(false);
        pathBuilder3.setFillMode(FillMode.None);
        // This outline runs the other way round from the fill path, starting up the left tail.
        pathBuilder3.add(new MoveTo(0, 0 + this.height));
        pathBuilder3.add(new LineTo(this.width / 8.0, this.yMidLeft));
        pathBuilder3.add(new LineTo(0.0, this.xCurve));
        pathBuilder3.add(new QuadBezToCommand(this.xCenterLeft, this.yRightCurve, this.xInset, this.yRightCenter));
        pathBuilder3.add(new LineTo(this.xInset, this.yRightInset));
        pathBuilder3.add(new QuadBezToCommand(this.width / 2.0, this.yLowerArc, this.xRightInset, this.yRightInset));
        pathBuilder3.add(new LineTo(this.xRightInset, this.yRightCenter));
        pathBuilder3.add(new QuadBezToCommand(this.xRightEdge, this.yRightCurve, 0 + this.width, this.xCurve));
        pathBuilder3.add(new LineTo(this.xEightRight, this.yMidLeft));
        pathBuilder3.add(new LineTo(0 + this.width, 0 + this.height));
        // Walking backwards, the outline climbs the right tail curve to xRightMid, crosses the
        // centre arc and ends on the left tail curve at the start point.
        pathBuilder3.add(new QuadBezToCommand(this.xRightHalf, this.yQuarter, this.xRightMid, this.yUpper));
        pathBuilder3.add(new LineTo(this.xRightInset, this.xMidTop));
        pathBuilder3.add(new QuadBezToCommand(this.width / 2.0, this.yMidBottom, this.xInset, this.xMidTop));
        pathBuilder3.add(new LineTo(this.xLeftQuarter, this.yUpper));
        pathBuilder3.add(new QuadBezToCommand(this.xQuarter, this.yQuarter, 0, 0 + this.height));
        pathBuilder3.add(new ClosePath());
        // Open subpaths for the fold lines; they add edges only and enclose no area.
        pathBuilder3.add(new MoveTo(this.xInset, this.xMidTop));
        pathBuilder3.add(new LineTo(this.xInset, this.yRightCenter));
        pathBuilder3.add(new MoveTo(this.xRightInset, this.yRightCenter));
        pathBuilder3.add(new LineTo(this.xRightInset, this.xMidTop));
        pathBuilder3.add(new MoveTo(this.xLeftQuarter, this.yInnerUpper));
        pathBuilder3.add(new LineTo(this.xLeftQuarter, this.yUpper));
        // These fold segments cover the same x positions as in EllipseRibbon but with flipped y
        // values.
        pathBuilder3.add(new MoveTo(this.xRightMid, this.yUpper));
        pathBuilder3.add(new LineTo(this.xRightMid, this.yInnerUpper));
        paths.add(pathBuilder3);
        return paths;
    }
}
