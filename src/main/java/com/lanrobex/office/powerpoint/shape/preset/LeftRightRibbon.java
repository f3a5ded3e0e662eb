/*
 * Builds a ribbon whose left end sits higher than its right end, with the two bands joined by a
 * curl at the centre, from three adjust values in 1/100000 units. The constructors only store raw
 * values. computeGuides clamps them and derives every coordinate field from the inherited width
 * and height. getTextRect and getPaths only read those fields, so computeGuides must run after the
 * size is set and again whenever it changes. getPaths returns three paths: the body fill, a darker
 * fill for the inside of the curl, and an outline path.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

public class LeftRightRibbon extends ShapeGeometry
{
    /**
     * Raw adjust values, held unclamped; computeGuides clamps local copies, so these fields keep
     * whatever the caller passed, even out of range.
     */
    private double adjustment1;
    private double adjustment3;
    private double adjustment2;
    /**
     * Horizontal inset of each arrow-shaped end, also used as the x of the left end's inner edge;
     * it comes out 0 when either side is 0.
     */
    private double waveHeight;
    private double topY;
    private double bottomY;
    private double upperY;
    private double lowerMidY;
    private double doubledHeight;
    private double lowerRimY;
    private double waveOffsetY;
    private double lowerBottomY;
    private double rimWidth;
    private double leftEdgeX;
    private double rightEdgeX;
    private double innerLeftX;
    private double adjustmentComplement;
    private double maxAdjustment;
    private double innerTopY;
    private double innerBottomY;
    
    public LeftRightRibbon() {
        this.adjustment1 = 50000.0;
        this.adjustment2 = 50000.0;
        this.adjustment3 = 16667.0;
    }
    
    public LeftRightRibbon(final double adjustment1, final double adjustment2, final double adjustment3) {
        this();
        this.adjustment1 = adjustment1;
        this.adjustment2 = adjustment2;
        this.adjustment3 = adjustment3;
    }
    
    /**
     * Keys absent from the map keep the defaults set by this(); a value that is not a Double
     * throws ClassCastException, and other keys are ignored.
     */
    public LeftRightRibbon(final Map map) {
        this();
        final Double adjustment1 = (Double) map.get("adj1");
        if (adjustment1 != null) {
            this.adjustment1 = adjustment1;
        }
        final Double adjustment2 = (Double) map.get("adj2");
        if (adjustment2 != null) {
            this.adjustment2 = adjustment2;
        }
        final Double adjustment3 = (Double) map.get("adj3");
        if (adjustment3 != null) {
            this.adjustment3 = adjustment3;
        }
    }
    
    /**
     * Clamps adj3 before adj1 because adj1's upper bound depends on adj3, then clamps adj2, then
     * derives the guide fields; many fields are built from earlier ones, so the order of
     * statements matters.
     */
    @Override
    public final void computeGuides() {
        double adj3 = this.adjustment3;
        // adj3 is the rim size and is kept at 0..33333; adj1 may use whatever height is left
        // (100000 - adj3).
        if (adj3 < 0.0) {
            adj3 = 0.0;
        }
        else if (adj3 > 33333.0) {
            adj3 = 33333.0;
        }
        this.adjustmentComplement = 100000.0 - adj3;
        double adj1 = this.adjustment1;
        if (adj1 < 0.0) {
            adj1 = 0.0;
        }
        else if (adj1 > this.adjustmentComplement) {
            adj1 = this.adjustmentComplement;
        }
        // adj2 is limited so the wave inset stays left of the centre curl: half the width minus
        // width/32, expressed in 1/100000 units of the shorter side.
        this.maxAdjustment = (this.width / 2.0 + 0.0 - this.width / 32.0) * 100000.0 / Math.min(this.width, this.height);
        double adj2 = this.adjustment2;
        if (adj2 < 0.0) {
            adj2 = 0.0;
        }
        else if (adj2 > this.maxAdjustment) {
            adj2 = this.maxAdjustment;
        }
        // Example with a 120 by 120 box: the cap is (60 - 3.75) * 100000 / 120 = 46875, so the
        // default adj2 of 50000 is clamped and waveHeight is 56.25.
        this.waveHeight = Math.min(this.width, this.height) * adj2 / 100000.0;
        this.rightEdgeX = this.width + 0.0 - this.waveHeight;
        final double halfBody = adj1 * this.height / 200000.0;
        // The divisor is negative, so halfRim is zero or less; topY therefore ends up above the
        // centre by half the body plus half the rim.
        final double halfRim = this.height * adj3 / -200000.0;
        this.topY = this.height / 2.0 + halfRim - halfBody;
        // Worked example with height 100, adj1 = 50000 and adj3 = 16667: halfBody is 25 and
        // halfRim about -8.33, so topY is about 16.67 and bottomY about 83.33; the band between
        // them covers adj1 plus adj3 of the height.
        this.bottomY = this.height / 2.0 + halfBody - halfRim;
        // The upper, doubled and offset Y values are built in a chain from topY; lowerMidY,
        // lowerRimY and lowerBottomY reflect them across the full height.
        this.upperY = halfBody + this.topY - 0.0;
        this.lowerMidY = this.height + 0.0 - this.upperY;
        // Continuing the example, upperY is about 41.67 and doubledHeight about 83.33, giving
        // lowerMidY 58.33, lowerRimY 16.67, waveOffsetY 66.67 and lowerBottomY 33.33.
        this.doubledHeight = this.upperY * 2.0 / 1.0;
        this.lowerRimY = this.height + 0.0 - this.doubledHeight;
        this.waveOffsetY = this.doubledHeight + 0.0 - this.topY;
        this.lowerBottomY = this.height + 0.0 - this.waveOffsetY;
        // With adj3 = 16667 and a shorter side of 120, the rim radius is 16667 * 120 / 400000, or
        // about 5.0.
        this.rimWidth = adj3 * Math.min(this.width, this.height) / 400000.0;
        // leftEdgeX and innerLeftX sit width/32 on either side of the centre and give the x of the
        // curl's two fold lines.
        this.leftEdgeX = this.width / 2.0 + 0.0 - this.width / 32.0;
        this.innerLeftX = this.width / 2.0 + this.width / 32.0 - 0.0;
        // innerTopY and innerBottomY pull the fold-line ends in by one rim radius from topY and
        // lowerBottomY.
        this.innerTopY = this.topY + this.rimWidth - 0.0;
        this.innerBottomY = this.lowerBottomY + 0.0 - this.rimWidth;
    }
    
    /**
     * The text area is the body band between the two arrow ends; the int casts truncate toward
     * zero, and every value is 0 until computeGuides has run.
     */
    @Override
    public final Rect2 getTextRect() {
        return new Rect2((int)this.waveHeight, (int)this.topY, (int)this.rightEdgeX, (int)this.bottomY);
    }
    
    /**
     * Builds a new list on each call with the paths in drawing order; the first and third paths
     * repeat the same outline steps, so any edit to one must be copied to the other to keep fill
     * and outline aligned.
     */
    @Override
    public final List getPaths() {
        final List paths = new ArrayList();
        final PathBuilder path = new PathBuilder();
        // The first path is filled but not stroked, and the third is stroked but not filled, so
        // the outline is drawn once over both fills.
        path.setExtrusionOk(false);
        path.setStroke(false);
        // Starts at the left point, runs over the top of the left end and along topY to the curl,
        // then down the right end to its point, and back along bottomY and the lower edge of the
        // left end.
        path.add(new MoveTo(0.0, this.upperY));
        path.add(new LineTo(this.waveHeight, 0.0));
        path.add(new LineTo(this.waveHeight, this.topY));
        path.add(new LineTo(this.width / 2.0, this.topY));
        // The arcs are always width/32 wide, which matches the gap between leftEdgeX and
        // innerLeftX on either side of the centre.
        path.add(new ArcTo(this.width / 32.0, this.rimWidth, 16200000.0, 10800000.0));
        path.add(new ArcTo(this.width / 32.0, this.rimWidth, 16200000.0, -10800000.0));
        path.add(new LineTo(this.rightEdgeX, this.lowerBottomY));
        path.add(new LineTo(this.rightEdgeX, this.lowerRimY));
        // (width, lowerMidY) is the right point, the mirror of the left point (0, upperY) across
        // the full height.
        path.add(new LineTo(this.width, this.lowerMidY));
        path.add(new LineTo(this.rightEdgeX, this.height));
        path.add(new LineTo(this.rightEdgeX, this.bottomY));
        path.add(new LineTo(this.width / 2.0, this.bottomY));
        path.add(new ArcTo(this.width / 32.0, this.rimWidth, 5400000.0, 5400000.0));
        // After the lower arc the trace goes to the left band's lower edge at waveOffsetY, then
        // down the left end's inner side to doubledHeight before closing back to the left point.
        path.add(new LineTo(this.leftEdgeX, this.waveOffsetY));
        path.add(new LineTo(this.waveHeight, this.waveOffsetY));
        path.add(new LineTo(this.waveHeight, this.doubledHeight));
        path.add(new ClosePath());
        paths.add(path);
        final PathBuilder path2 = new PathBuilder();
        path2.setExtrusionOk(false);
        // The second path shades the inside of the curl with a darker tone and is drawn between
        // the body fill and the outline.
        path2.setFillMode(FillMode.DarkenLess);
        path2.setStroke(false);
        // Covers only the inside face of the curl, from the upper fold line at innerLeftX down to
        // lowerBottomY.
        path2.add(new MoveTo(this.innerLeftX, this.innerTopY));
        path2.add(new ArcTo(this.width / 32.0, this.rimWidth, 0.0, 5400000.0));
        path2.add(new ArcTo(this.width / 32.0, this.rimWidth, 16200000.0, -10800000.0));
        path2.add(new LineTo(this.innerLeftX, this.lowerBottomY));
        path2.add(new ClosePath());
        paths.add(path2);
        final PathBuilder path3 = new PathBuilder();
        path3.setExtrusionOk(false);
        path3.setFillMode(FillMode.None);
        // Repeats the first path's steps exactly, so the outline follows the edge of the body
        // fill.
        path3.add(new MoveTo(0.0, this.upperY));
        path3.add(new LineTo(this.waveHeight, 0.0));
        path3.add(new LineTo(this.waveHeight, this.topY));
        path3.add(new LineTo(this.width / 2.0, this.topY));
        path3.add(new ArcTo(this.width / 32.0, this.rimWidth, 16200000.0, 10800000.0));
        path3.add(new ArcTo(this.width / 32.0, this.rimWidth, 16200000.0, -10800000.0));
        path3.add(new LineTo(this.rightEdgeX, this.lowerBottomY));
        path3.add(new LineTo(this.rightEdgeX, this.lowerRimY));
        path3.add(new LineTo(this.width, this.lowerMidY));
        path3.add(new LineTo(this.rightEdgeX, this.height));
        path3.add(new LineTo(this.rightEdgeX, this.bottomY));
        path3.add(new LineTo(this.width / 2.0, this.bottomY));
        path3.add(new ArcTo(this.width / 32.0, this.rimWidth, 5400000.0, 5400000.0));
        path3.add(new LineTo(this.leftEdgeX, this.waveOffsetY));
        path3.add(new LineTo(this.waveHeight, this.waveOffsetY));
        path3.add(new LineTo(this.waveHeight, this.doubledHeight));
        path3.add(new ClosePath());
        // These extra open subpaths draw the curl's fold lines, which are part of the outline only
        // and not of either fill.
        path3.add(new MoveTo(this.innerLeftX, this.innerTopY));
        path3.add(new LineTo(this.innerLeftX, this.lowerBottomY));
        path3.add(new MoveTo(this.leftEdgeX, this.innerBottomY));
        path3.add(new LineTo(this.leftEdgeX, this.waveOffsetY));
        paths.add(path3);
        return paths;
    }
}
