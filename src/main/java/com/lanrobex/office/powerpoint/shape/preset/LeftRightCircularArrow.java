/*
 * Computes a double-headed arrow bent along an ellipse centred in the shape, from five
 * adjustments. adj1 is the band thickness and adj5 the head size, both fractions of the shorter
 * side; adj2, adj3 and adj4 are angles in 60000ths of a degree. computeGuides clamps them and
 * places the head at angleZ and the tail at angleW on the mid-band ellipse. It then intersects the
 * straight head edge with the outer and inner ellipses and derives start angles and sweeps for two
 * elliptical arcs. When headGap is not positive, the raw head and tail edge ends replace those
 * intersections. getPaths and getTextRect only read fields that computeGuides writes, so it must
 * run first.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

public class LeftRightCircularArrow extends ShapeGeometry
{
    /**
     * Raw adjustments as given. computeGuides clamps local copies and never writes these fields
     * back.
     */
    private double adjustment1;
    private double adjustment5;
    private double adjustment2;
    private double adjustment3;
    private double adjustment4;
    /**
     * Upper bound for adj2, never more than a half turn (10800000).
     */
    private double maxAngle;
    private double angleZ;
    private double angleW;
    private double halfHeight;
    private double radiusX;
    private double radiusY;
    private double innerRadiusX;
    private double innerRadiusY;
    /**
     * Start angle and sweep of the outer arc passed to ArcTo, in 60000ths of a degree. arcSweep is
     * always positive.
     */
    private double arcStartAngle;
    private double arcSweep;
    /**
     * Start angle and sweep of the inner arc. innerSweep is zero or negative, so this arc runs the
     * opposite way to the outer one.
     */
    private double innerStartAngle;
    private double innerSweep;
    /**
     * Head tip on the mid-band ellipse at angleZ.
     */
    private double pointHX;
    private double pointHY;
    /**
     * Point on the outer ellipse at arcStartAngle; the outer arc's ArcTo follows it in the path.
     */
    private double pointKX;
    private double pointKY;
    /**
     * Second point of the path: pointK when headGap is positive, otherwise the outer end of the
     * tail edge.
     */
    private double endX;
    private double endY;
    /**
     * Tail tip on the mid-band ellipse at angleW. The path starts and closes here.
     */
    private double startX;
    private double startY;
    /**
     * Intersection of the head edge with the outer ellipse, in shape coordinates.
     */
    private double arcEndX;
    private double arcEndY;
    /**
     * Intersection of the head edge with the inner ellipse. The inner arc always starts from this
     * point in getPaths.
     */
    private double centerX2;
    private double centerY2;
    /**
     * Outer corner of the head: arcEnd when headGap is positive, otherwise the head edge's outer
     * end.
     */
    private double fillX;
    private double fillY;
    /**
     * Inner corner of the head: centerX2/centerY2 when headGap is positive, otherwise
     * cornerX/cornerY.
     */
    private double innerX;
    private double innerY;
    /**
     * Last point before the path closes: the inner ellipse at innerEnd when headGap is positive,
     * otherwise the inner end of the tail edge.
     */
    private double arcX2;
    private double arcY2;
    /**
     * Inner end of the head edge, headSize back from the start point against the angleZ direction.
     */
    private double cornerX;
    private double cornerY;
    /**
     * Corners of the text box on the outer ellipse at 45 degrees.
     */
    private double pointX45a;
    private double pointY45a;
    private double pointX45b;
    private double pointY45b;
    private double angleMinus;
    private double angleOffsetPlus;
    private double angleMaxZ;
    private double angleWOffset;
    
    /**
     * Defaults live here, so the other constructors call this() first and then overwrite.
     */
    public LeftRightCircularArrow() {
        this.adjustment1 = 12500.0;
        this.adjustment5 = 12500.0;
        this.adjustment2 = 1142319.0;
        this.adjustment3 = 20457681.0;
        this.adjustment4 = 11942319.0;
    }
    
    public LeftRightCircularArrow(final double adjustment1, final double adjustment2, final double adjustment3, final double adjustment4, final double adjustment5) {
        this();
        this.adjustment1 = adjustment1;
        this.adjustment2 = adjustment2;
        this.adjustment3 = adjustment3;
        this.adjustment4 = adjustment4;
        this.adjustment5 = adjustment5;
    }
    
    /**
     * Keys adj1 to adj5 are optional, and a missing key keeps the default. A value that is not a
     * Double fails the cast with ClassCastException.
     */
    public LeftRightCircularArrow(final Map map) {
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
        final Double adjustment4 = (Double) map.get("adj4");
        if (adjustment4 != null) {
            this.adjustment4 = adjustment4;
        }
        final Double adjustment5 = (Double) map.get("adj5");
        if (adjustment5 != null) {
            this.adjustment5 = adjustment5;
        }
    }
    
    @Override
    public final void computeGuides() {
        double adj5 = this.adjustment5;
        // Clamps adj5 to 0..25000 so the head size never exceeds a quarter of the shorter side.
        if (adj5 < 0.0) {
            adj5 = 0.0;
        }
        else if (adj5 > 25000.0) {
            adj5 = 25000.0;
        }
        // Twice the clamped adj5 becomes the upper bound for adj1, so the band can be at most
        // twice the head size (adj5 = 12500 allows adj1 up to 25000).
        this.halfHeight = adj5 * 2.0 / 1.0;
        double adj1 = this.adjustment1;
        if (adj1 < 0.0) {
            adj1 = 0.0;
        }
        else if (adj1 > this.halfHeight) {
            adj1 = this.halfHeight;
        }
        double adj3 = this.adjustment3;
        // Angles are in 60000ths of a degree, so 21600000 is a full turn; adj3 is kept inside
        // 1..21599999, which stays clear of zero and of one full turn.
        if (adj3 < 1.0) {
            adj3 = 1.0;
        }
        else if (adj3 > 21599999.0) {
            adj3 = 21599999.0;
        }
        // adj4 may be 0, unlike adj3, whose minimum is 1.
        double adj4 = this.adjustment4;
        if (adj4 < 0.0) {
            adj4 = 0.0;
        }
        else if (adj4 > 21599999.0) {
            adj4 = 21599999.0;
        }
        // Thickness and head size are fractions of the shorter side in units of 1/100000; with a
        // 200 by 100 shape and adj1 = 12500, the thickness is 100 * 12500 / 100000 = 12.5.
        final double thickness = Math.min(this.width, this.height) * adj1 / 100000.0;
        final double headSize = Math.min(this.width, this.height) * adj5 / 100000.0;
        final double halfThickness = thickness * 1.0 / 2.0;
        // The outer radii grow by half the thickness and shrink by the head size, so the inner
        // radii below sit one full thickness further in.
        this.radiusX = this.width / 2.0 + halfThickness - headSize;
        this.radiusY = this.height / 2.0 + halfThickness - headSize;
        this.innerRadiusX = this.radiusX + 0.0 - thickness;
        this.innerRadiusY = this.radiusY + 0.0 - thickness;
        // Mid-band radii lie halfway across the band. For the 200 by 100 example with default
        // adjustments, radiusX = 100 + 6.25 - 12.5 = 93.75, innerRadiusX = 81.25 and midRadiusX =
        // 87.5; in y these are 43.75, 31.25 and 37.5.
        final double midRadiusX = this.innerRadiusX + halfThickness - 0.0;
        final double midRadiusY = this.innerRadiusY + halfThickness - 0.0;
        // adj3 in degrees; for example 5400000 / 60000 = 90.
        final double startDegrees = adj3 / 60000.0;
        // The angle is scaled by the ellipse radii before atan2, so the point lands on the
        // mid-band ellipse in the direction of the parametric angle rather than the polar one.
        final double startSin = midRadiusX * Math.sin(Math.toRadians(startDegrees));
        final double startCos = Math.cos(Math.toRadians(startDegrees)) * midRadiusY;
        final double startOffsetX = Math.cos(Math.atan2(startSin, startCos)) * midRadiusX;
        final double startOffsetY = Math.sin(Math.atan2(startSin, startCos)) * midRadiusY;
        // Start point on the mid-band ellipse at adj3, shifted from centre-relative to shape
        // coordinates.
        final double startPointX = this.width / 2.0 + startOffsetX - 0.0;
        final double startPointY = this.height / 2.0 + startOffsetY - 0.0;
        final double minInnerRadius = Math.min(this.innerRadiusX, this.innerRadiusY);
        final double offsetXSquared = startOffsetX * startOffsetX / 1.0;
        final double offsetYSquared = startOffsetY * startOffsetY / 1.0;
        final double innerRadiusSquared = minInnerRadius * minInnerRadius / 1.0;
        final double xSquaredDiff = offsetXSquared + 0.0 - innerRadiusSquared;
        // Angle at which the arrow head touches the inner ellipse
        final double tangentAngle = Math.toDegrees(Math.atan2((Math.sqrt(1.0 - (offsetYSquared + 0.0 - innerRadiusSquared) * xSquaredDiff / offsetXSquared * 1.0 / offsetYSquared) + 1.0)
                / (xSquaredDiff * 1.0 / startOffsetX * 1.0 / startOffsetY), 1.0)) * 60000.0;
        // Angles from atan2 can be zero or negative; adding 21600000 moves them into 0..21600000
        // before adj3 is subtracted.
        double maxSweep = (!(tangentAngle > 0.0) ? tangentAngle + 2.16E7 - 0.0 : tangentAngle) + 0.0 - adj3;
        // A maxSweep at or below zero gets one full turn added.
        final double wrappedSweep = maxSweep + 2.16E7 - 0.0;
        if (!(maxSweep > 0.0)) {
            maxSweep = wrappedSweep;
        }
        final double shiftedSweep = maxSweep + 0.0;
        // A sweep over half a turn (10800000) is replaced by its signed complement and taken as an
        // absolute value, so maxAngle never exceeds 10800000 and becomes the upper bound for adj2.
        this.maxAngle = Math.abs(shiftedSweep - 1.08E7 > 0.0 ? shiftedSweep - 2.16E7 : maxSweep);
        // adj2 is clamped after adj3 because its bound, maxAngle, depends on adj3 and the band
        // geometry.
        double adj2 = this.adjustment2;
        if (adj2 < 0.0) {
            adj2 = 0.0;
        }
        else if (adj2 > this.maxAngle) {
            adj2 = this.maxAngle;
        }
        // angleZ is where the head tip lies: adj2 beyond the start angle adj3.
        this.angleZ = adj3 + adj2 - 0.0;
        // Head tip on the mid-band ellipse at angleZ, found the same way as the start point.
        final double endSin = Math.sin(Math.toRadians(this.angleZ / 60000.0)) * midRadiusX;
        final double endCos = Math.cos(Math.toRadians(this.angleZ / 60000.0)) * midRadiusY;
        final double endOffsetX = Math.cos(Math.atan2(endSin, endCos)) * midRadiusX;
        final double endOffsetY = Math.sin(Math.atan2(endSin, endCos)) * midRadiusY;
        this.pointHX = this.width / 2.0 + endOffsetX - 0.0;
        this.pointHY = this.height / 2.0 + endOffsetY - 0.0;
        // The head edge runs through the start point, headSize away on each side along the angleZ
        // direction; outerHeadX/Y and cornerX/Y are its two ends.
        final double headOffsetX = Math.cos(Math.toRadians(this.angleZ / 60000.0)) * headSize;
        final double headOffsetY = Math.sin(Math.toRadians(this.angleZ / 60000.0)) * headSize;
        final double outerHeadX = startPointX + headOffsetX - 0.0;
        final double outerHeadY = startPointY + headOffsetY - 0.0;
        final double innerHeadOffsetX = Math.cos(Math.toRadians(this.angleZ / 60000.0)) * headSize;
        final double innerHeadOffsetY = Math.sin(Math.toRadians(this.angleZ / 60000.0)) * headSize;
        this.cornerX = startPointX + 0.0 - innerHeadOffsetX;
        this.cornerY = startPointY + 0.0 - innerHeadOffsetY;
        // Both head-edge ends are made relative to the centre, because the intersection formulas
        // below assume an ellipse centred at the origin.
        final double cornerRelX = this.cornerX + 0.0 - this.width / 2.0;
        final double cornerRelY = this.cornerY + 0.0 - this.height / 2.0;
        final double outerHeadRelX = outerHeadX + 0.0 - this.width / 2.0;
        final double outerHeadRelY = outerHeadY + 0.0 - this.height / 2.0;
        // Intersection of the head edge with the outer ellipse
        final double minRadius = Math.min(this.radiusX, this.radiusY);
        // The points are scaled so the outer ellipse becomes a circle of radius minRadius; the
        // usual line-and-circle intersection then applies, and the result is scaled back at
        // outerIntersectX/Y.
        final double scaledCornerX = cornerRelX * minRadius / this.radiusX;
        final double scaledCornerY = cornerRelY * minRadius / this.radiusY;
        final double scaledHeadX = outerHeadRelX * minRadius / this.radiusX;
        final double scaledHeadY = outerHeadRelY * minRadius / this.radiusY;
        final double deltaX = scaledHeadX + 0.0 - scaledCornerX;
        final double deltaY = scaledHeadY + 0.0 - scaledCornerY;
        final double deltaLength = Math.sqrt(deltaX * deltaX + deltaY * deltaY + 0.0);
        // deltaX and deltaY give the edge direction. cross is the 2D cross product of its two end
        // points (corner first), the D term of the line-circle formula: x = (D * dy ± sign * dx *
        // root) / dr² and y = (-D * dx ± |dy| * root) / dr².
        final double cross = scaledCornerX * scaledHeadY / 1.0 + 0.0 - scaledHeadX * scaledCornerY / 1.0;
        final double deltaLengthSquared = deltaLength * deltaLength / 1.0;
        // Math.max with zero stops a NaN when the line just misses the circle through rounding;
        // the line is then treated as touching it.
        final double discriminant = Math.sqrt(Math.max(minRadius * minRadius / 1.0 * deltaLengthSquared / 1.0 + 0.0 - cross * cross / 1.0, 0.0));
        double sign;
        // The sign follows the sign of deltaY, treating zero as positive, as the line-circle
        // formula requires.
        if (deltaY * -1.0 / 1.0 > 0.0) {
            sign = -1.0;
        }
        else {
            sign = 1.0;
        }
        final double xTerm = sign * deltaX / 1.0 * discriminant / 1.0;
        final double crossY = cross * deltaY / 1.0;
        // Only one of the two roots is kept: the one closer to the outer head end.
        final double x1 = (crossY + xTerm) / deltaLengthSquared;
        final double x2 = (crossY + 0.0 - xTerm) * 1.0 / deltaLengthSquared;
        final double yTerm = Math.abs(deltaY) * discriminant / 1.0;
        final double crossX = cross * deltaX / -1.0;
        final double y1 = (crossX + yTerm) / deltaLengthSquared;
        final double y2 = (crossX + 0.0 - yTerm) * 1.0 / deltaLengthSquared;
        final double dx1 = scaledHeadX + 0.0 - x1;
        final double dx2 = scaledHeadX + 0.0 - x2;
        final double dy1 = scaledHeadY + 0.0 - y1;
        final double dy2 = scaledHeadY + 0.0 - y2;
        final double distance1 = Math.sqrt(dx1 * dx1 + dy1 * dy1 + 0.0);
        final double distanceDiff = Math.sqrt(dx2 * dx2 + dy2 * dy2 + 0.0) + 0.0 - distance1;
        // When the two distances are equal the second root is used, because the test requires a
        // strictly positive difference.
        final double intersectY = distanceDiff > 0.0 ? y1 : y2;
        final double outerIntersectX = (!(distanceDiff > 0.0) ? x2 : x1) * this.radiusX / minRadius;
        final double outerIntersectY = intersectY * this.radiusY / minRadius;
        // The chosen outer intersection is moved back from centre-relative to shape coordinates.
        this.arcEndX = this.width / 2.0 + outerIntersectX - 0.0;
        this.arcEndY = this.height / 2.0 + outerIntersectY - 0.0;
        // Intersection of the head edge with the inner ellipse
        final double innerCornerX = cornerRelX * minInnerRadius / this.innerRadiusX;
        final double innerCornerY = cornerRelY * minInnerRadius / this.innerRadiusY;
        final double innerHeadX = outerHeadRelX * minInnerRadius / this.innerRadiusX;
        final double innerHeadY = outerHeadRelY * minInnerRadius / this.innerRadiusY;
        final double innerDeltaX = innerHeadX + 0.0 - innerCornerX;
        final double innerDeltaY = innerHeadY + 0.0 - innerCornerY;
        final double innerDeltaLength = Math.sqrt(innerDeltaX * innerDeltaX + innerDeltaY * innerDeltaY + 0.0);
        // The cross product runs in the reverse order from the one at the outer ellipse, which
        // flips its sign for this intersection.
        final double innerCross = innerHeadY * innerCornerX / 1.0 + 0.0 - innerHeadX * innerCornerY / 1.0;
        final double innerDeltaLengthSquared = innerDeltaLength * innerDeltaLength / 1.0;
        final double innerDiscriminant = Math.sqrt(Math.max(innerRadiusSquared * innerDeltaLengthSquared / 1.0 + 0.0 - innerCross * innerCross / 1.0, 0.0));
        // sign is reused from the outer step, which derived it from deltaY. Both deltas are the
        // same edge scaled by positive factors when the radii are positive, so they share a sign.
        final double innerXTerm = sign * innerDeltaX / 1.0 * innerDiscriminant / 1.0;
        final double innerCrossY = innerCross * innerDeltaY / 1.0;
        final double innerX1 = (innerCrossY + innerXTerm) / innerDeltaLengthSquared;
        final double innerX2 = (innerCrossY + 0.0 - innerXTerm) * 1.0 / innerDeltaLengthSquared;
        final double innerYTerm = Math.abs(innerDeltaY) * innerDiscriminant / 1.0;
        final double innerCrossX = innerCross * innerDeltaX / -1.0;
        final double innerY1 = (innerCrossX + innerYTerm) / innerDeltaLengthSquared;
        final double innerY2 = (innerCrossX + 0.0 - innerYTerm) * 1.0 / innerDeltaLengthSquared;
        // Here the root is chosen by distance from the corner end rather than from the outer head
        // end.
        final double innerDx1 = innerCornerX + 0.0 - innerX1;
        final double innerDx2 = innerCornerX + 0.0 - innerX2;
        final double innerDy1 = innerCornerY + 0.0 - innerY1;
        final double innerDy2 = innerCornerY + 0.0 - innerY2;
        final double innerDistance1 = Math.sqrt(innerDx1 * innerDx1 + innerDy1 * innerDy1 + 0.0);
        final double innerDistanceDiff = Math.sqrt(innerDx2 * innerDx2 + innerDy2 * innerDy2 + 0.0) + 0.0 - innerDistance1;
        final double innerIntersectYScaled = innerDistanceDiff > 0.0 ? innerY1 : innerY2;
        final double innerIntersectX = (!(innerDistanceDiff > 0.0) ? innerX2 : innerX1) * this.innerRadiusX / minInnerRadius;
        final double innerIntersectY = innerIntersectYScaled * this.innerRadiusY / minInnerRadius;
        this.centerX2 = this.width / 2.0 + innerIntersectX - 0.0;
        this.centerY2 = this.height / 2.0 + innerIntersectY - 0.0;
        // The tail end point sits on the mid-band ellipse at adj4, as the start point does at
        // adj3.
        final double endDegrees = adj4 / 60000.0;
        final double endArcSin = Math.sin(Math.toRadians(endDegrees)) * midRadiusX;
        final double endArcCos = Math.cos(Math.toRadians(endDegrees)) * midRadiusY;
        final double endArcOffsetX = Math.cos(Math.atan2(endArcSin, endArcCos)) * midRadiusX;
        final double endArcOffsetY = midRadiusY * Math.sin(Math.atan2(endArcSin, endArcCos));
        final double endPointX = this.width / 2.0 + endArcOffsetX - 0.0;
        final double endPointY = this.height / 2.0 + endArcOffsetY - 0.0;
        final double endAngle = adj4 + 0.0;
        // angleW mirrors angleZ: the tail end lies adj2 before adj4, so the head and tail sweep
        // the same angular width.
        this.angleW = endAngle - adj2;
        final double tailSin = Math.sin(Math.toRadians(this.angleW / 60000.0)) * midRadiusX;
        final double tailCos = Math.cos(Math.toRadians(this.angleW / 60000.0)) * midRadiusY;
        final double tailOffsetX = Math.cos(Math.atan2(tailSin, tailCos)) * midRadiusX;
        final double tailOffsetY = Math.sin(Math.atan2(tailSin, tailCos)) * midRadiusY;
        this.startX = this.width / 2.0 + tailOffsetX - 0.0;
        this.startY = this.height / 2.0 + tailOffsetY - 0.0;
        // The tail edge crosses endPoint in the angleW direction, reaching headSize to each side,
        // just as the head edge does at the start point.
        final double tailHeadOffsetX = Math.cos(Math.toRadians(this.angleW / 60000.0)) * headSize;
        final double tailHeadOffsetY = Math.sin(Math.toRadians(this.angleW / 60000.0)) * headSize;
        final double outerTailX = tailHeadOffsetX + endPointX - 0.0;
        final double innerTailOffsetX = Math.cos(Math.toRadians(this.angleW / 60000.0)) * headSize;
        final double outerTailY = tailHeadOffsetY + endPointY - 0.0;
        final double innerTailOffsetY = Math.sin(Math.toRadians(this.angleW / 60000.0)) * headSize;
        final double innerTailX = endPointX + 0.0 - innerTailOffsetX;
        final double innerTailY = endPointY + 0.0 - innerTailOffsetY;
        // headGap compares half the distance between the outer and inner intersections with
        // headSize. For example, intersections 40 apart with headSize 12.5 give 20 - 12.5 = 7.5.
        final double headGapX = this.arcEndX + 0.0 - this.centerX2;
        final double headGapY = this.arcEndY + 0.0 - this.centerY2;
        // Positive when the head edge clears both ellipses
        final double headGap = Math.sqrt(headGapX * headGapX + headGapY * headGapY + 0.0) * 1.0 / 2.0 + 0.0 - headSize;
        // With a positive headGap the head corners are the two intersections. Otherwise the edge's
        // own ends are used; endX and arcX2 make the same choice for the tail.
        this.fillX = headGap > 0.0 ? this.arcEndX : outerHeadX;
        this.fillY = headGap > 0.0 ? this.arcEndY : outerHeadY;
        this.innerX = headGap > 0.0 ? this.centerX2 : this.cornerX;
        this.innerY = headGap > 0.0 ? this.centerY2 : this.cornerY;
        // Angle of the outer intersection from atan2 of its unscaled centre offsets. A value at or
        // below zero gets a full turn added.
        final double outerAngle = Math.toDegrees(Math.atan2(outerIntersectY, outerIntersectX)) * 60000.0;
        final double outerAnglePositive = (outerAngle > 0.0 ? outerAngle : outerAngle + 2.16E7 - 0.0) + 0.0;
        final double outerSweepStart = outerAnglePositive - adj3;
        // The outer arc starts at adj4 reduced by the wrapped angle from adj3 to the intersection,
        // and ends at the intersection, so its sweep in arcSweep is always positive.
        final double outerStart = endAngle - (outerSweepStart > 0.0 ? outerSweepStart : outerSweepStart + 2.16E7 - 0.0);
        this.arcStartAngle = !(outerStart > 0.0) ? outerStart + 2.16E7 - 0.0 : outerStart;
        final double outerSweep = outerAnglePositive - this.arcStartAngle;
        this.arcSweep = outerSweep > 0.0 ? outerSweep : outerSweep + 2.16E7 - 0.0;
        // Angle of the inner intersection, wrapped by a full turn when it is at or below zero,
        // like outerAngle.
        final double innerAngle = Math.toDegrees(Math.atan2(innerIntersectY, innerIntersectX)) * 60000.0;
        this.innerStartAngle = !(innerAngle > 0.0) ? innerAngle + 2.16E7 - 0.0 : innerAngle;
        final double innerSweepStart = this.innerStartAngle + 0.0 - adj3;
        // The inner arc is traced backwards, so innerSweep is brought to zero or below by
        // subtracting a full turn when it is positive.
        double innerEnd = endAngle - (innerSweepStart > 0.0 ? innerSweepStart + 0.0 - 2.16E7 : innerSweepStart);
        // An innerEnd above a full turn is brought back by one turn.
        final double innerEndWrapped = innerEnd + 0.0 - 2.16E7;
        if (innerEndWrapped > 0.0) {
            innerEnd = innerEndWrapped;
        }
        final double innerSweepRaw = innerEnd + 0.0 - this.innerStartAngle;
        this.innerSweep = innerSweepRaw > 0.0 ? innerSweepRaw + 0.0 - 2.16E7 : innerSweepRaw;
        // pointK is on the outer ellipse at arcStartAngle, using the same radius-scaled atan2 as
        // the mid-band points.
        final double outerStartSin = this.radiusX * Math.sin(Math.toRadians(this.arcStartAngle / 60000.0));
        final double outerStartCos = this.radiusY * Math.cos(Math.toRadians(this.arcStartAngle / 60000.0));
        final double outerStartOffsetX = this.radiusX * Math.cos(Math.atan2(outerStartSin, outerStartCos));
        final double outerStartOffsetY = this.radiusY * Math.sin(Math.atan2(outerStartSin, outerStartCos));
        this.pointKX = this.width / 2.0 + outerStartOffsetX - 0.0;
        this.pointKY = this.height / 2.0 + outerStartOffsetY - 0.0;
        // End of the inner arc on the inner ellipse at innerEnd. It becomes arcX2/arcY2 when
        // headGap is positive.
        final double innerEndDegrees = innerEnd / 60000.0;
        final double innerEndSin = this.innerRadiusX * Math.sin(Math.toRadians(innerEndDegrees));
        final double innerEndCos = this.innerRadiusY * Math.cos(Math.toRadians(innerEndDegrees));
        final double innerEndOffsetX = this.innerRadiusX * Math.cos(Math.atan2(innerEndSin, innerEndCos));
        final double innerEndOffsetY = this.innerRadiusY * Math.sin(Math.atan2(innerEndSin, innerEndCos));
        final double innerEndPointX = this.width / 2.0 + innerEndOffsetX - 0.0;
        final double innerEndPointY = this.height / 2.0 + innerEndOffsetY - 0.0;
        this.endX = headGap > 0.0 ? this.pointKX : outerTailX;
        this.endY = headGap > 0.0 ? this.pointKY : outerTailY;
        this.arcX2 = !(headGap > 0.0) ? innerTailX : innerEndPointX;
        this.arcY2 = !(headGap > 0.0) ? innerTailY : innerEndPointY;
        // These four angles are a quarter turn (5400000) or a half turn (10800000) away from
        // angleZ and angleW.
        this.angleMinus = this.angleW + 0.0 - 5400000.0;
        this.angleOffsetPlus = 5400000.0 + this.angleZ - 0.0;
        this.angleMaxZ = this.angleZ + 1.08E7 - 0.0;
        this.angleWOffset = this.angleW + 1.08E7 - 0.0;
        // The text box is the square inscribed in the outer ellipse at 45 degrees, so each corner
        // lies on that ellipse.
        final double textOffsetX = this.radiusX * Math.cos(Math.toRadians(45.0));
        final double textOffsetY = this.radiusY * Math.sin(Math.toRadians(45.0));
        // For the 200 by 100 example with defaults, textOffsetX is 93.75 * 0.7071 ≈ 66.3 and
        // textOffsetY is 43.75 * 0.7071 ≈ 30.9. The box therefore spans x 33.7 to 166.3 and y 19.1
        // to 80.9.
        this.pointX45a = this.width / 2.0 + 0.0 - textOffsetX;
        this.pointX45b = this.width / 2.0 + textOffsetX - 0.0;
        this.pointY45a = this.height / 2.0 + 0.0 - textOffsetY;
        this.pointY45b = this.height / 2.0 + textOffsetY - 0.0;
    }
    
    @Override
    public final Rect2 getTextRect() {
        // Each coordinate is truncated to int.
        return new Rect2((int)this.pointX45a, (int)this.pointY45a, (int)this.pointX45b, (int)this.pointY45b);
    }
    
    @Override
    public final List getPaths() {
        // The outline runs from the tail, along the outer arc to the head, and then back along the
        // inner arc; the segment order sets the winding, so it must not be reordered.
        final List paths = new ArrayList();
        final PathBuilder path = new PathBuilder();
        path.add(new MoveTo(this.startX, this.startY));
        path.add(new LineTo(this.endX, this.endY));
        // The next ArcTo takes radii, start angle and sweep from computeGuides; pointK lies on the
        // outer ellipse at that start angle.
        path.add(new LineTo(this.pointKX, this.pointKY));
        path.add(new ArcTo(this.radiusX, this.radiusY, this.arcStartAngle, this.arcSweep));
        path.add(new LineTo(this.fillX, this.fillY));
        path.add(new LineTo(this.pointHX, this.pointHY));
        path.add(new LineTo(this.innerX, this.innerY));
        path.add(new LineTo(this.centerX2, this.centerY2));
        // The inner arc follows centerX2/centerY2, which lies on the inner ellipse at
        // innerStartAngle. It has a zero or negative sweep, back toward the tail.
        path.add(new ArcTo(this.innerRadiusX, this.innerRadiusY, this.innerStartAngle, this.innerSweep));
        path.add(new LineTo(this.arcX2, this.arcY2));
        path.add(new ClosePath());
        paths.add(path);
        return paths;
    }
}
