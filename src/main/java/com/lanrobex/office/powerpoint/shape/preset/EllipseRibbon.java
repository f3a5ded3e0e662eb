/*
 * Computes and draws a ribbon whose top edge, centre panel and tails follow one parabola, y =
 * curveFactor * (x - x * x / width), shifted by 0, ribbonOffset, yLower or ribbonOffset + yLower.
 * The constructors only store the adjustments. computeGuides clamps them and writes every
 * coordinate field from the inherited width and height; getTextRect and getPaths only read those
 * fields, so it must run first. Each quadratic Bézier puts its control point where the parabola's
 * tangents at its two ends meet, so the curve traces the parabola exactly.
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
 * Preset shape drawn as three paths: a fill without stroke, a darker fill for the folded inner
 * band, and an outline-only path with the fold edges.
 */
public class EllipseRibbon extends ShapeGeometry
{
    /**
     * The raw adjustments are kept as given. computeGuides clamps local copies and never writes
     * these back, so repeated calls give the same guides.
     */
    private double adjust1;
    private double adjust2;
    private double adjust3;
    /**
     * Several names do not match their axis or role, and yAdjust changes meaning partway through
     * computeGuides. The examples below use width 1000, height 400 and the default adjustments.
     */
    private double xInset;
    private double adj1Clamped;
    private double adj3Max;
    private double xQuarter;
    private double xLeftQuarter;
    private double yQuarter;
    private double yUpper;
    private double yAdjust;
    private double yMidTop;
    private double yMidBottom;
    private double yLower;
    private double yMidLeft;
    private double yRightCenter;
    private double xCenterLeft;
    private double yRightCurve;
    private double yBottomInset;
    private double yLowerArc;
    private double yInnerUpper;
    private double yInnerLower;
    private double xRightMid;
    private double xRightInset;
    private double xRightHalf;
    private double xEightRight;
    private double xRightEdge;
    private double yBottomDepth;

    /**
     * Defaults are in thousandths of a percent: 25000 is 25%, 50000 is 50% and 12500 is 12.5%.
     */
    public EllipseRibbon()
    {
        this.adjust1 = 25000;
        this.adjust2 = 50000;
        this.adjust3 = 12500;
    }

    public EllipseRibbon(final double adjust1, final double adjust2, final double adjust3)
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
    public EllipseRibbon(final Map map)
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
     * Clamps the three adjust values into their ranges, then derives every point used by
     * getTextRect and getPaths, so it must run first after width or height change.
     */
    @Override
    public final void computeGuides()
    {
        // The clamped adj1 is kept in adj1Clamped because it also bounds adj3 and later sets
        // yAdjust.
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
        // adj2 is held to 25000..75000, so the centre panel spans 25% to 75% of the width.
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
        // it is max(0, 25000 - 37500) = 0, with adj1 = 80000 it is 70000.
        this.adj3Max = Math.max(0.0, this.adj1Clamped - (100000.0 - this.adj1Clamped) * 1.0 / 2.0);
        double adjust3;
        // adj3 is clamped to adj3Max..adj1; if adj3Max passed adj1 the first branch would win, but
        // since adj1 is at most 100000 the lower bound never exceeds it.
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
        // Left edge of the centre panel; with width 1000 and adj2 50000 it is 500 - 250 = 250, and
        // xRightInset is 750.
        this.xInset = 0.0 + this.width / 2.0 - adj2 * this.width / 200000.0;
        this.xLeftQuarter = 0.0 + this.xInset + this.width / 8.0;
        this.xRightMid = 0.0 + this.width - this.xLeftQuarter;
        this.xRightInset = 0.0 + this.width - this.xInset;
        this.xEightRight = 0.0 + this.width - this.width / 8.0;
        // depth is the parabola's peak: at x = width / 2 the curve reaches curveFactor * width / 4
        // = depth. In the example depth = 12500 * 400 / 100000 = 50 and curveFactor = 0.2.
        final double depth = adjust3 * this.height / 100000.0;
        // Slope scale of the parabola-shaped curves; it divides by width, so a zero width gives
        // infinities or NaN.
        final double curveFactor = 4.0 * depth / this.width;
        // yAdjust first holds an intermediate value and is reassigned below
        this.yAdjust = this.xLeftQuarter * this.xLeftQuarter / this.width;
        // Curve height at xLeftQuarter: (x - x*x/width) * curveFactor, the same parabola used for
        // midCurve below.
        this.yUpper = (this.xLeftQuarter + 0.0 - this.yAdjust) * curveFactor / 1.0;
        // The top-left curve runs from (0, 0) to (xLeftQuarter, yUpper). Its control point (187.5,
        // 37.5) lies on the tangent y = curveFactor * x at the origin.
        this.xQuarter = this.xLeftQuarter * 1.0 / 2.0;
        this.yQuarter = curveFactor * this.xQuarter / 1.0;
        this.xRightHalf = this.width + 0.0 - this.xQuarter;
        // From here yAdjust holds adj1 as a fraction of height, used as the top of the text box.
        this.yAdjust = this.adj1Clamped * this.height / 100000.0;
        // ribbonOffset = 100 - 50 = 50 lowers the centre arc and the inner band curve by that
        // much.
        final double ribbonOffset = this.yAdjust + 0.0 - depth;
        final double midCurve = (this.xInset + 0.0 - this.xInset * this.xInset / this.width) * curveFactor / 1.0;
        // yMidTop = 37.5 + 50 = 87.5, and the mirrored yMidBottom is 112.5. The centre arc's
        // midpoint is then (87.5 + 2 * 112.5 + 87.5) / 4 = 100, which equals depth + ribbonOffset.
        this.yMidTop = midCurve + ribbonOffset - 0.0;
        // Mirror of yMidTop about depth + ribbonOffset, giving the control point that pulls the
        // middle arc through that line.
        this.yMidBottom = depth + ribbonOffset - this.yMidTop + depth - 0.0 + ribbonOffset - 0.0;
        // yLower = 400 - 100 = 300 is the top of both tails; the tail curves are the parabola
        // shifted down by yLower.
        this.yLower = this.height + 0.0 - this.yAdjust;
        // yMidLeft is the notch y shared by both tails at x = width / 8 and xEightRight: (43.75 +
        // 300) / 2 = 171.875.
        this.yMidLeft = (14.0 * depth / 16.0 + this.yLower) / 2.0;
        // yRightCenter = 337.5 is where the tail curves meet xInset and xRightInset.
        this.yRightCenter = midCurve + this.yLower - 0.0;
        // yBottomInset = 87.5 + 300 = 387.5 is the lowest corner of the centre panel and the
        // bottom of the text box.
        this.yBottomInset = this.yMidTop + this.yLower - 0.0;
        this.xCenterLeft = this.xInset * 1.0 / 2.0;
        // The tail curve control points are (125, 325) on the left and (875, 325) on the right.
        this.yRightCurve = curveFactor * this.xCenterLeft / 1.0 + this.yLower - 0.0;
        this.xRightEdge = this.width + 0.0 - this.xCenterLeft;
        // yLowerArc = 412.5 lies below the box, but the curve's midpoint is (387.5 + 825 + 387.5)
        // / 4 = 400, so the bottom arc just touches height.
        this.yLowerArc = this.yMidBottom + this.yLower - 0.0;
        // yInnerUpper = 46.875 + 50 = 96.875. yInnerLower = 200 - 96.875 = 103.125, which makes
        // the inner band curve pass through yAdjust = 100 at width / 2.
        this.yInnerUpper = this.yUpper + ribbonOffset - 0.0;
        this.yInnerLower = this.yAdjust + this.yAdjust - this.yInnerUpper;
        this.yBottomDepth = this.height + 0.0 - depth;
    }

    @Override
    public final Rect2 getTextRect()
    {
        // Coordinates are truncated to int, so fractional edges are dropped toward zero.
        return new Rect2((int) this.xInset, (int) this.yAdjust, (int) this.xRightInset, (int) this.yBottomInset);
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
        pathBuilder.add(new MoveTo(0, 0));
        // The outline runs clockwise from the top-left corner along the curved top, the centre
        // panel, the lower right tail, its bottom and back to the left tail.
        pathBuilder.add(new QuadBezToCommand(this.xQuarter, this.yQuarter, this.xLeftQuarter, this.yUpper));
        pathBuilder.add(new LineTo(this.xInset, this.yMidTop));
        pathBuilder.add(new QuadBezToCommand(this.width / 2.0, this.yMidBottom, this.xRightInset, this.yMidTop));
        pathBuilder.add(new LineTo(this.xRightMid, this.yUpper));
        // This mirrors the top-left curve across x = width / 2 and ends at the top-right corner.
        pathBuilder.add(new QuadBezToCommand(this.xRightHalf, this.yQuarter, 0 + this.width, 0.0));
        pathBuilder.add(new LineTo(this.xEightRight, this.yMidLeft));
        pathBuilder.add(new LineTo(0 + this.width, this.yLower));
        pathBuilder.add(new QuadBezToCommand(this.xRightEdge, this.yRightCurve, this.xRightInset, this.yRightCenter));
        pathBuilder.add(new LineTo(this.xRightInset, this.yBottomInset));
        // The bottom arc runs right to left, with its control point below the box as traced in
        // computeGuides.
        pathBuilder.add(new QuadBezToCommand(this.width / 2.0, this.yLowerArc, this.xInset, this.yBottomInset));
        pathBuilder.add(new LineTo(this.xInset, this.yRightCenter));
        pathBuilder.add(new QuadBezToCommand(this.xCenterLeft, this.yRightCurve, 0.0, this.yLower));
        // The line to (width / 8, yMidLeft) and the close back to (0, 0) form the left tail's
        // notch.
        pathBuilder.add(new LineTo(this.width / 8.0, this.yMidLeft));
        pathBuilder.add(new ClosePath());
        paths.add(pathBuilder);
        final PathBuilder pathBuilder2 = new PathBuilder();
        pathBuilder2.setExtrusionOk(false);
        pathBuilder2.setFillMode(FillMode.DarkenLess);
        pathBuilder2.setStroke(false);
        // Inner band between the panel top and the folded strip, shaded darker than the main fill.
        pathBuilder2.add(new MoveTo(this.xLeftQuarter, this.yInnerUpper));
        pathBuilder2.add(new LineTo(this.xLeftQuarter, this.yUpper));
        pathBuilder2.add(new LineTo(this.xInset, this.yMidTop));
        pathBuilder2.add(new QuadBezToCommand(this.width / 2.0, this.yMidBottom, this.xRightInset, this.yMidTop));
        pathBuilder2.add(new LineTo(this.xRightMid, this.yUpper));
        pathBuilder2.add(new LineTo(this.xRightMid, this.yInnerUpper));
        // The band closes through the curve from xRightMid back to xLeftQuarter, with its control
        // point at yInnerLower.
        pathBuilder2.add(new QuadBezToCommand(this.width / 2.0, this.yInnerLower, this.xLeftQuarter, this.yInnerUpper));
        pathBuilder2.add(new ClosePath());
        paths.add(pathBuilder2);
        final PathBuilder pathBuilder3 = new PathBuilder();
        pathBuilder3.setExtrusionOk(false);
        pathBuilder3.setFillMode(FillMode.None);
        // The outline repeats the fill path command for command, so any change to the body must be
        // made in both.
        pathBuilder3.add(new MoveTo(0, 0));
        pathBuilder3.add(new QuadBezToCommand(this.xQuarter, this.yQuarter, this.xLeftQuarter, this.yUpper));
        pathBuilder3.add(new LineTo(this.xInset, this.yMidTop));
        pathBuilder3.add(new QuadBezToCommand(this.width / 2.0, this.yMidBottom, this.xRightInset, this.yMidTop));
        pathBuilder3.add(new LineTo(this.xRightMid, this.yUpper));
        pathBuilder3.add(new QuadBezToCommand(this.xRightHalf, this.yQuarter, 0 + this.width, 0.0));
        pathBuilder3.add(new LineTo(this.xEightRight, this.yMidLeft));
        pathBuilder3.add(new LineTo(0 + this.width, this.yLower));
        pathBuilder3.add(new QuadBezToCommand(this.xRightEdge, this.yRightCurve, this.xRightInset, this.yRightCenter));
        pathBuilder3.add(new LineTo(this.xRightInset, this.yBottomInset));
        pathBuilder3.add(new QuadBezToCommand(this.width / 2.0, this.yLowerArc, this.xInset, this.yBottomInset));
        pathBuilder3.add(new LineTo(this.xInset, this.yRightCenter));
        pathBuilder3.add(new QuadBezToCommand(this.xCenterLeft, this.yRightCurve, 0.0, this.yLower));
        pathBuilder3.add(new LineTo(this.width / 8.0, this.yMidLeft));
        pathBuilder3.add(new ClosePath());
        // Separate subpaths drawn after the close mark the fold lines; they add edges only and
        // enclose no area.
        pathBuilder3.add(new MoveTo(this.xInset, this.yRightCenter));
        pathBuilder3.add(new LineTo(this.xInset, this.yMidTop));
        pathBuilder3.add(new MoveTo(this.xRightInset, this.yMidTop));
        pathBuilder3.add(new LineTo(this.xRightInset, this.yRightCenter));
        pathBuilder3.add(new MoveTo(this.xLeftQuarter, this.yUpper));
        pathBuilder3.add(new LineTo(this.xLeftQuarter, this.yInnerUpper));
        pathBuilder3.add(new MoveTo(this.xRightMid, this.yInnerUpper));
        pathBuilder3.add(new LineTo(this.xRightMid, this.yUpper));
        paths.add(pathBuilder3);
        return paths;
    }
}
