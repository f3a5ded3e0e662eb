/*
 * Computes every vertex and arc angle of a curved ribbon arrow in a single computeGuides pass and
 * stores them in fields that getPaths and getTextRect only read. adj1 gives the band thickness and
 * adj5 the head width, both as shares of the shorter side. adj4 is the tail angle, adj3 the angle
 * around which the head's base is centred, and adj2 swings the head's point back from adj3. Points
 * at a given angle on an ellipse are found with one sin, cos and atan2 pattern, and the head's
 * base corners are met with the ellipses by line-circle intersection on rescaled ellipses.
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

/**
 * Builds an arced ribbon arrow from an inner and an outer ellipse sharing the shape centre, with a
 * pointed head at one end. Angles are in 60000ths of a degree, lengths in shape units.
 */
public class LeftCircularArrow extends ShapeGeometry {
    /**
     * Every field from here to endY is written only by computeGuides and stays 0.0 until it runs.
     */
    private double rotationPlusHalfTurn;
    private double textLeft;
    private double textTop;
    private double textRight;
    private double textBottom;
    private double pointEX;
    private double pointEY;
    private double innerRadiusX;
    private double innerRadiusY;
    private double startAngle1;
    private double swingAngle1;
    private double outerRadiusX;
    private double outerRadiusY;
    private double startAngle2;
    private double swingAngle2;
    private double pointAX;
    private double pointAY;
    private double sweepLimit;
    private double pointBX;
    private double pointBY;
    private double pointCX;
    private double pointCY;
    private double adjustLimit2;
    private double arrowBaseX;
    private double arrowBaseY;
    private double arcEndX;
    private double arcEndY;
    private double endAnglePlusQuarterTurn;
    private double tipX;
    private double tipY;
    private double rotation;
    private double rotationMinusQuarterTurn;
    private double endX;
    private double endY;
    /**
     * Angles are in 60000ths of a degree: adjustValue4 defaults to 10800000, a half turn, and
     * adjustValue2 defaults to the negative of adjustValue3, about 19.04 degrees each.
     */
    private double adjustValue1 = 12500D;
    private double adjustValue2 = -1142319D;
    private double adjustValue3 = 1142319D;
    private double adjustValue4 = 10800000D;
    private double adjustValue5 = 12500D;

    public LeftCircularArrow() {
    }

    public LeftCircularArrow(double adj1, double adj2, double adj3, double adj4, double adj5) {
        this();
        this.adjustValue1 = adj1;
        this.adjustValue2 = adj2;
        this.adjustValue3 = adj3;
        this.adjustValue4 = adj4;
        this.adjustValue5 = adj5;
    }

    /**
     * Keys "adj1" to "adj5" are read one by one; missing keys keep the defaults, and a non-Double
     * value fails the cast.
     */
    public LeftCircularArrow(Map adjustments) {
        this();
        Double o_adj1 = (Double) adjustments.get("adj1");
        if (o_adj1 != null) {
            adjustValue1 = o_adj1.doubleValue();
        }
        Double o_adj2 = (Double) adjustments.get("adj2");
        if (o_adj2 != null) {
            adjustValue2 = o_adj2.doubleValue();
        }
        Double o_adj3 = (Double) adjustments.get("adj3");
        if (o_adj3 != null) {
            adjustValue3 = o_adj3.doubleValue();
        }
        Double o_adj4 = (Double) adjustments.get("adj4");
        if (o_adj4 != null) {
            adjustValue4 = o_adj4.doubleValue();
        }
        Double o_adj5 = (Double) adjustments.get("adj5");
        if (o_adj5 != null) {
            adjustValue5 = o_adj5.doubleValue();
        }
    }

    @Override
    public final void computeGuides() {
        // Head width is clamped to [0, 25000], and thickness may be at most twice that, so the
        // head is always at least as wide as the band.
        double adj5 = this.adjustValue5;
        if (adj5 < 0D) {
            adj5 = 0D;
        } else if (adj5 > 25000D) {
            adj5 = 25000D;
        }
        // For example, adj5 = 12500 gives a thickness limit of 25000.
        this.adjustLimit2 = adj5 * 2D / 1D;
        // adj1 is clamped only after adjustLimit2 is set, since its cap depends on the clamped
        // adj5.
        double adj1 = this.adjustValue1;
        if (adj1 < 0D) {
            adj1 = 0D;
        } else {
            double geom_limit = this.adjustLimit2;
            if (adj1 > geom_limit) {
                adj1 = geom_limit;
            }
        }
        double adj3 = this.adjustValue3;
        // The start angle is kept within [1, 21599999], one unit short of a full turn at each end.
        if (adj3 < 1D) {
            adj3 = 1D;
        } else if (adj3 > 21599999D) {
            adj3 = 21599999D;
        }
        // adj4 is clamped independently of adj3, so the tail can sit at any angle relative to the
        // head.
        double adj4 = this.adjustValue4;
        // The end angle is clamped the same way, but 0 is allowed.
        if (adj4 < 0D) {
            adj4 = 0D;
        } else if (adj4 > 21599999D) {
            adj4 = 21599999D;
        }
        // Thickness and head width scale with the shorter side. In a 1000 x 600 shape, adj1 =
        // 12500 gives 75 and adj5 = 12500 gives 75.
        double geom_thickness = Math.min(width, height) * adj1 / 100000D;
        double geom_headWidth = Math.min(width, height) * adj5 / 100000D;
        double geom_halfThickness = geom_thickness * 1D / 2D;
        // The outer radius is pulled in by the head width so the arrow head still fits inside the
        // bounding box. With the numbers above it is 500 + 37.5 - 75 = 462.5.
        outerRadiusX = width / 2D + geom_halfThickness - geom_headWidth;
        outerRadiusY = height / 2D + geom_halfThickness - geom_headWidth;
        // In the 1000 x 600 example the inner radii are 387.5 and 187.5.
        innerRadiusX = outerRadiusX + 0D - geom_thickness;
        innerRadiusY = outerRadiusY + 0D - geom_thickness;
        // The mid ellipse runs down the centre of the band, half a thickness outside the inner
        // one, with radii 425 and 225 in the example.
        double geom_midRadiusX = innerRadiusX + geom_halfThickness - 0D;
        double geom_midRadiusY = innerRadiusY + geom_halfThickness - 0D;
        // adj3 is at least 1, so the start angle is strictly positive; the default 1142319 is
        // about 19.04 degrees.
        double geom_startDegrees = adj3 / 60000D;
        // This and the next lines map the start angle onto the mid ellipse through atan2, so the
        // angle is measured as seen from the centre, not as an ellipse parameter.
        double geom_radiusSineXW = geom_midRadiusX * Math.sin(Math.toRadians(geom_startDegrees));
        double geom_radiusCosineYW = Math.cos(Math.toRadians(geom_startDegrees)) * geom_midRadiusY;
        double geom_rSlopeW = Math.cos(
                Math.atan2(geom_radiusSineXW, geom_radiusCosineYW)) * geom_midRadiusX;
        double geom_rSlopeH = Math.sin(
                Math.atan2(geom_radiusSineXW, geom_radiusCosineYW)) * geom_midRadiusY;
        // cx1, cy1 is the point on the mid ellipse at the start angle, and the head's base corners
        // are placed around it.
        double cx1 = width / 2D + geom_rSlopeW - 0D;
        double cy1 = height / 2D + geom_rSlopeH - 0D;
        // geom_argumentP is the smaller inner radius, 187.5 in the example, and it serves as the
        // circle radius both here and in the inner intersection below.
        double geom_argumentP = Math.min(innerRadiusX, innerRadiusY);
        double geom_xSlopeWQ = geom_rSlopeW * geom_rSlopeW / 1D;
        double geom_ySlopeHQ = geom_rSlopeH * geom_rSlopeH / 1D;
        double geom_argumentPQ = geom_argumentP * geom_argumentP / 1D;
        double geom_xArgument = geom_xSlopeWQ + 0D - geom_argumentPQ;
        // angle where the inner ellipse meets the arrow head
        double geom_adjHR = Math.toDegrees(Math.atan2(
                (Math.sqrt(1D - (geom_ySlopeHQ + 0D - geom_argumentPQ) * geom_xArgument / geom_xSlopeWQ
                        * 1D / geom_ySlopeHQ) + 1D)
                        / (geom_xArgument * 1D / geom_rSlopeW * 1D / geom_rSlopeH), 1D)) * 60000D;
        // The meeting angle is wrapped into (0, 21600000] and then made relative to the start
        // angle, wrapping again if that difference is not positive.
        double geom_adjHR2 = (!(geom_adjHR > 0D) ? geom_adjHR + 21600000D - 0D : geom_adjHR) + 0D - adj3;
        // Example: a meeting angle of 3000000 against adj3 1142319 gives 1857681, which stays as
        // it is, while a meeting angle of 1000000 gives -142319, which wraps to 21457681.
        double geom_adjHR2Wrapped = geom_adjHR2 + 21600000D - 0D;
        if (!(geom_adjHR2 > 0D)) {
            geom_adjHR2 = geom_adjHR2Wrapped;
        }
        // Sweeps above a half turn are taken the shorter way round: 20000000 gives a sweepLimit of
        // -1600000 and 3000000 gives -3000000, so sweepLimit never goes below -10800000.
        double geom_sweep = geom_adjHR2 + 0D;
        // sweepLimit is a negative sweep, so the head's swing from the start angle is always
        // measured as a turn toward smaller angles.
        sweepLimit = Math.abs(geom_sweep - 10800000D > 0D ? geom_sweep - 21600000D : geom_adjHR2) * -1D / 1D;
        // Only the magnitude of adj2 is used. Its sign is forced negative and the result kept
        // within [sweepLimit, 0].
        double geom_boundedAngle = Math.abs(this.adjustValue2) * -1D / 1D;
        // Example: adj2 = -3000000 with sweepLimit -1600000 is raised to -1600000, and adj2 =
        // 500000 becomes -500000.
        double geom_minAngle = sweepLimit;
        if (geom_boundedAngle < geom_minAngle) {
            geom_boundedAngle = geom_minAngle;
        } else if (geom_boundedAngle > 0D) {
            geom_boundedAngle = 0D;
        }
        // rotation is the angle of the arrow head's base line on the mid ellipse.
        this.rotation = adj3 + geom_boundedAngle - 0D;
        // pointA uses the same ellipse pattern on the mid ellipse at rotation; if adj2 is not
        // capped, the defaults give rotation 0 and pointA = (925, 300) in the 1000 x 600 example.
        double geom_xSlope = Math.sin(Math.toRadians(this.rotation / 60000D)) * geom_midRadiusX;
        double geom_ySlope = Math.cos(Math.toRadians(this.rotation / 60000D)) * geom_midRadiusY;
        double geom_xSlopeW = Math.cos(Math.atan2(geom_xSlope, geom_ySlope)) * geom_midRadiusX;
        double geom_ySlopeH = Math.sin(Math.atan2(geom_xSlope, geom_ySlope)) * geom_midRadiusY;
        pointAX = width / 2D + geom_xSlopeW - 0D;
        pointAY = height / 2D + geom_ySlopeH - 0D;
        double geom_xRadius = outerRadiusX;
        double geom_endDegrees = adj4 / 60000D;
        // The same pattern on the outer ellipse at adj4: atan2(rx sin θ, ry cos θ) is the ellipse
        // parameter whose point lies at polar angle θ, so pointB is where a ray from the centre at
        // adj4 meets the outer ellipse.
        double geom_rSlope2 = geom_xRadius * Math.sin(Math.toRadians(geom_endDegrees));
        double geom_yRadius = outerRadiusY * Math.cos(Math.toRadians(geom_endDegrees));
        double geom_xSlope2 = outerRadiusX * Math.cos(Math.atan2(geom_rSlope2, geom_yRadius));
        double geom_ySlope2 = outerRadiusY * Math.sin(Math.atan2(geom_rSlope2, geom_yRadius));
        pointBX = width / 2D + geom_xSlope2 - 0D;
        pointBY = height / 2D + geom_ySlope2 - 0D;
        // pointE is the matching point on the inner ellipse; at the default half-turn adj4, pointB
        // is (37.5, 300) and pointE is (112.5, 300), so the tail is a horizontal cut across the
        // band.
        double geom_rWlimit = innerRadiusX * Math.sin(Math.toRadians(geom_endDegrees));
        double geom_rHlimit = innerRadiusY * Math.cos(Math.toRadians(geom_endDegrees));
        double geom_xMarker = innerRadiusX * Math.cos(Math.atan2(geom_rWlimit, geom_rHlimit));
        double geom_yMarker = innerRadiusY * Math.sin(Math.atan2(geom_rWlimit, geom_rHlimit));
        pointEX = width / 2D + geom_xMarker - 0D;
        pointEY = height / 2D + geom_yMarker - 0D;
        // These offsets lie along the rotation angle rather than a true tangent. They place the
        // two arrow-base corners one head width on either side of the mid-ellipse point.
        double geom_xSlope3 = Math.cos(Math.toRadians(this.rotation / 60000D)) * geom_headWidth;
        double geom_ySlope3 = Math.sin(Math.toRadians(this.rotation / 60000D)) * geom_headWidth;
        // At rotation 0 the offsets are (headWidth, 0), so in the example the two corners sit 75
        // to the right and left of cx1, at height cy1.
        double geom_outerBaseX = cx1 + geom_xSlope3 - 0D;
        double geom_outerBaseY = cy1 + geom_ySlope3 - 0D;
        double geom_xSlope4 = Math.cos(Math.toRadians(this.rotation / 60000D)) * geom_headWidth;
        double geom_ySlope4 = Math.sin(Math.toRadians(this.rotation / 60000D)) * geom_headWidth;
        arrowBaseX = cx1 + 0D - geom_xSlope4;
        arrowBaseY = cy1 + 0D - geom_ySlope4;
        double geom_innerBaseX = arrowBaseX + 0D;
        double geom_w = width;
        // The base points are made relative to the shape centre, because the intersection below
        // assumes an ellipse centred at the origin.
        double geom_dxInner = geom_innerBaseX - geom_w / 2D;
        double geom_innerBaseY = arrowBaseY + 0D;
        double geom_h = height;
        double geom_dyInner = geom_innerBaseY - geom_h / 2D;
        double geom_dxOuter = geom_outerBaseX + 0D - geom_w / 2D;
        double geom_dyOuter = geom_outerBaseY + 0D - geom_h / 2D;
        // intersect the arrow base line with the outer ellipse, scaled to a circle
        double geom_outerMin = Math.min(outerRadiusX, outerRadiusY);
        double geom_outerRX = outerRadiusX;
        // Both base points are scaled by min/radius on each axis so the ellipse becomes a circle.
        // A line-circle intersection then applies, and the hit is scaled back afterwards.
        double geom_ox1 = geom_dxInner * geom_outerMin / geom_outerRX;
        double geom_outerRY = outerRadiusY;
        double geom_oy1 = geom_dyInner * geom_outerMin / geom_outerRY;
        double geom_ox2 = geom_dxOuter * geom_outerMin / geom_outerRX;
        double geom_oy2 = geom_dyOuter * geom_outerMin / geom_outerRY;
        double geom_outerRefX = geom_ox2 + 0D;
        double geom_outerDx = geom_outerRefX - geom_ox1;
        double geom_outerRefY = geom_oy2 + 0D;
        double geom_outerDy = geom_outerRefY - geom_oy1;
        // With the base points (x1, y1) and (x2, y2), a line meets a circle of radius r at x = (D
        // dy ± sign dx √(r² dr² − D²)) / dr² and y = (−D dx ± |dy| √(r² dr² − D²)) / dr², where D
        // is the determinant on the next line.
        double geom_outerDr = Math.sqrt(geom_outerDx * geom_outerDx + geom_outerDy * geom_outerDy + 0D);
        double geom_outerDet = geom_ox1 * geom_oy2 / 1D + 0D - geom_ox2 * geom_oy1 / 1D;
        double geom_outerDr2 = geom_outerDr * geom_outerDr / 1D;
        // The discriminant is floored at 0, so a line that misses the circle yields its nearest
        // tangent point instead of NaN.
        double geom_outerRoot = Math.sqrt(Math.max(geom_outerMin * geom_outerMin / 1D * geom_outerDr2 / 1D
                + 0D - geom_outerDet * geom_outerDet / 1D, 0D));
        double geom_sign;
        // The sign is taken from the outer line's dy and reused for the inner intersection as
        // well.
        if (geom_outerDy * -1D / 1D > 0D) {
            geom_sign = -1D;
        } else {
            geom_sign = 1D;
        }
        double geom_outerSignDxRoot = geom_sign * geom_outerDx / 1D * geom_outerRoot / 1D;
        double geom_outerDetDy = geom_outerDet * geom_outerDy / 1D;
        double geom_outerIntX1 = (geom_outerDetDy + geom_outerSignDxRoot) / geom_outerDr2;
        double geom_outerIntX2 = (geom_outerDetDy + 0D - geom_outerSignDxRoot) * 1D / geom_outerDr2;
        double geom_outerAbsDyRoot = Math.abs(geom_outerDy) * geom_outerRoot / 1D;
        double geom_outerNegDetDx = geom_outerDet * geom_outerDx / -1D;
        double geom_outerIntY1 = (geom_outerNegDetDx + geom_outerAbsDyRoot) / geom_outerDr2;
        double geom_outerIntY2 = (geom_outerNegDetDx + 0D - geom_outerAbsDyRoot) * 1D / geom_outerDr2;
        // These distances are measured in the scaled circle space, not in shape units; only their
        // difference is used.
        double geom_outerDistX1 = geom_outerRefX - geom_outerIntX1;
        double geom_outerDistX2 = geom_outerRefX - geom_outerIntX2;
        double geom_outerDistY1 = geom_outerRefY - geom_outerIntY1;
        double geom_outerDistY2 = geom_outerRefY - geom_outerIntY2;
        double geom_outerDist1 = Math.sqrt(geom_outerDistX1 * geom_outerDistX1
                + geom_outerDistY1 * geom_outerDistY1 + 0D);
        double geom_outerDistDiff = Math.sqrt(geom_outerDistX2 * geom_outerDistX2
                + geom_outerDistY2 * geom_outerDistY2 + 0D) + 0D - geom_outerDist1;
        // Of the two intersections, the one nearer the outer base point is kept.
        double geom_outerIntY = geom_outerDistDiff > 0D ? geom_outerIntY1 : geom_outerIntY2;
        // pointC is the chosen outer hit moved back onto the ellipse and offset to the shape
        // centre.
        double geom_outerHitX = (!(geom_outerDistDiff > 0D) ? geom_outerIntX2 : geom_outerIntX1)
                * outerRadiusX / geom_outerMin;
        double geom_outerHitY = geom_outerIntY * outerRadiusY / geom_outerMin;
        pointCX = width / 2D + geom_outerHitX - 0D;
        pointCY = height / 2D + geom_outerHitY - 0D;
        // intersect the arrow base line with the inner ellipse, scaled to a circle
        double geom_innerRX = innerRadiusX;
        // The inner ellipse is normalised to geom_argumentP, the smaller inner radius.
        double geom_ix1 = geom_dxInner * geom_argumentP / geom_innerRX;
        double geom_innerRY = innerRadiusY;
        double geom_iy1 = geom_dyInner * geom_argumentP / geom_innerRY;
        double geom_ix2 = geom_dxOuter * geom_argumentP / geom_innerRX;
        double geom_iy2 = geom_dyOuter * geom_argumentP / geom_innerRY;
        double geom_innerDx = geom_ix2 + 0D - geom_ix1;
        double geom_innerDy = geom_iy2 + 0D - geom_iy1;
        double geom_innerDr = Math.sqrt(geom_innerDx * geom_innerDx + geom_innerDy * geom_innerDy + 0D);
        // This is the same determinant as for the outer line, with its factors written in another
        // order.
        double geom_innerDet = geom_iy2 * geom_ix1 / 1D + 0D - geom_ix2 * geom_iy1 / 1D;
        double geom_innerDr2 = geom_innerDr * geom_innerDr / 1D;
        double geom_innerRoot = Math.sqrt(Math.max(geom_argumentPQ * geom_innerDr2 / 1D
                + 0D - geom_innerDet * geom_innerDet / 1D, 0D));
        // geom_sign from the outer line is reused here; the inner line joins the same two base
        // points, so while the radii are positive its dy has the same sign after scaling.
        double geom_innerSignDxRoot = geom_sign * geom_innerDx / 1D * geom_innerRoot / 1D;
        double geom_innerDetDy = geom_innerDet * geom_innerDy / 1D;
        double geom_innerIntX1 = (geom_innerDetDy + geom_innerSignDxRoot) / geom_innerDr2;
        double geom_innerIntX2 = (geom_innerDetDy + 0D - geom_innerSignDxRoot) * 1D / geom_innerDr2;
        double geom_innerAbsDyRoot = Math.abs(geom_innerDy) * geom_innerRoot / 1D;
        double geom_innerNegDetDx = geom_innerDet * geom_innerDx / -1D;
        double geom_innerIntY1 = (geom_innerNegDetDx + geom_innerAbsDyRoot) / geom_innerDr2;
        double geom_innerIntY2 = (geom_innerNegDetDx + 0D - geom_innerAbsDyRoot) * 1D / geom_innerDr2;
        double geom_innerRefX = geom_ix1 + 0D;
        double geom_innerDistX1 = geom_innerRefX - geom_innerIntX1;
        double geom_innerDistX2 = geom_innerRefX - geom_innerIntX2;
        double geom_innerRefY = geom_iy1 + 0D;
        double geom_innerDistY1 = geom_innerRefY - geom_innerIntY1;
        double geom_innerDistY2 = geom_innerRefY - geom_innerIntY2;
        double geom_innerDist1 = Math.sqrt(geom_innerDistX1 * geom_innerDistX1
                + geom_innerDistY1 * geom_innerDistY1 + 0D);
        double geom_innerDistDiff = Math.sqrt(geom_innerDistX2 * geom_innerDistX2
                + geom_innerDistY2 * geom_innerDistY2 + 0D) + 0D - geom_innerDist1;
        // The nearer inner hit is chosen relative to the inner base point, not the outer one.
        double geom_innerIntY = geom_innerDistDiff > 0D ? geom_innerIntY1 : geom_innerIntY2;
        double geom_innerHitX = (!(geom_innerDistDiff > 0D) ? geom_innerIntX2 : geom_innerIntX1)
                * innerRadiusX / geom_argumentP;
        double geom_innerHitY = geom_innerIntY * innerRadiusY / geom_argumentP;
        // geom_innerPoint is the inner hit in shape coordinates; it becomes endX, endY when the
        // hits are far enough apart.
        double geom_innerPointX = width / 2D + geom_innerHitX - 0D;
        double geom_innerPointY = height / 2D + geom_innerHitY - 0D;
        // atan2 of the hit relative to the centre gives its polar angle, within (-10800000,
        // 10800000] after scaling by 60000.
        double geom_innerAngle = Math.toDegrees(Math.atan2(geom_innerHitY, geom_innerHitX)) * 60000D;
        double geom_innerAngleWrapped = geom_innerAngle + 21600000D - 0D;
        // Angles that are zero or negative are moved into (0, 21600000].
        if (!(geom_innerAngle > 0D)) {
            geom_innerAngle = geom_innerAngleWrapped;
        }
        // Example: an inner hit at 3000000 with adj4 10800000 gives a sweep of 7800000, so
        // startAngle1 is 10800000, the angle where pointE sits, and swingAngle1 is -7800000, 130
        // degrees back toward the hit.
        double geom_innerSweep = adj4 + 0D - geom_innerAngle;
        double geom_innerSweepWrapped = geom_innerSweep + 21600000D - 0D;
        if (geom_innerSweep > 0D) {
            geom_innerSweepWrapped = geom_innerSweep;
        }
        // The inner arc runs backwards from the end angle to the head hit. startAngle1 equals adj4
        // (plus one turn if wrapped), and swingAngle1 is the negative sweep.
        startAngle1 = geom_innerAngle + geom_innerSweepWrapped - 0D;
        swingAngle1 = 0D - geom_innerSweepWrapped;
        // geom_gapExcess compares half the gap between the two hits with headWidth: hits 200 apart
        // with a headWidth of 75 give 100 - 75 = 25, so the hits are used.
        double geom_gapX = pointCX + 0D - geom_innerPointX;
        double geom_gapY = pointCY + 0D - geom_innerPointY;
        double geom_gapExcess = Math.sqrt(geom_gapX * geom_gapX + geom_gapY * geom_gapY + 0D) * 1D / 2D
                + 0D - geom_headWidth;
        // If the ellipse hits are more than two head widths apart, the band edges end at those
        // hits. Otherwise the computed base corners are used, keeping the head from being narrower
        // than the band.
        tipX = geom_gapExcess > 0D ? pointCX : geom_outerBaseX;
        tipY = geom_gapExcess > 0D ? pointCY : geom_outerBaseY;
        endX = !(geom_gapExcess > 0D) ? arrowBaseX : geom_innerPointX;
        endY = !(geom_gapExcess > 0D) ? arrowBaseY : geom_innerPointY;
        // pointC's polar angle is handled like the inner one but subtracted the other way, so the
        // outer arc runs forward from pointC to adj4.
        double geom_outerAngle = Math.toDegrees(Math.atan2(geom_outerHitY, geom_outerHitX)) * 60000D;
        double geom_outerSweep = (!(geom_outerAngle > 0D) ? geom_outerAngle + 21600000D - 0D : geom_outerAngle)
                + 0D - adj4;
        double geom_outerSweepWrapped = geom_outerSweep + 0D - 21600000D;
        // A positive outer sweep is wrapped down by one turn, so swingAngle2 is always zero or
        // positive.
        if (geom_outerSweep > 0D) {
            geom_outerSweep = geom_outerSweepWrapped;
        }
        // Example: an outer hit at 3000000 with adj4 10800000 gives -7800000, so startAngle2 is
        // 3000000 and swingAngle2 is 7800000, ending at adj4, where pointB lies before ClosePath.
        startAngle2 = adj4 + geom_outerSweep - 0D;
        swingAngle2 = 0D - geom_outerSweep;
        double geom_midSin = Math.sin(Math.toRadians(geom_endDegrees)) * geom_midRadiusX;
        double geom_midCos = geom_midRadiusY * Math.cos(Math.toRadians(geom_endDegrees));
        double geom_midOffsetX = Math.cos(Math.atan2(geom_midSin, geom_midCos)) * geom_midRadiusX;
        double geom_midOffsetY = geom_midRadiusY * Math.sin(Math.atan2(geom_midSin, geom_midCos));
        // arcEnd is the mid-ellipse point at adj4, (75, 300) in the example with the default
        // half-turn adj4.
        arcEndX = width / 2D + geom_midOffsetX - 0D;
        arcEndY = height / 2D + geom_midOffsetY - 0D;
        // Quarter and half turns are 5400000 and 10800000; with rotation 0 these give -5400000 and
        // 10800000, and the default adj4 gives 16200000.
        endAnglePlusQuarterTurn = adj4 + 5400000D - 0D;
        double geom_rotation = this.rotation;
        rotationMinusQuarterTurn = geom_rotation + 0D - 5400000D;
        rotationPlusHalfTurn = geom_rotation + 10800000D - 0D;
        // The text box spans the outer ellipse's 45 degree points on each side of the centre.
        double geom_textOffsetX = outerRadiusX * Math.cos(Math.toRadians(45D));
        double geom_textOffsetY = outerRadiusY * Math.sin(Math.toRadians(45D));
        // In the 1000 x 600 example the offsets are about 327.04 and 185.62, so getTextRect
        // returns (172, 114, 827, 485).
        double geom_width = width;
        textLeft = geom_width / 2D + 0D - geom_textOffsetX;
        textRight = geom_width / 2D + geom_textOffsetX - 0D;
        double geom_height = height;
        textTop = geom_height / 2D + 0D - geom_textOffsetY;
        textBottom = geom_height / 2D + geom_textOffsetY - 0D;
    }

    @Override
    public final Rect2 getTextRect() {
        // Coordinates are truncated toward zero by the int casts.
        return new Rect2((int) (textLeft), (int) (textTop), (int) (textRight), (int) (textBottom));
    }

    @Override
    public final List getPaths() {
        // Each call builds a new list and builder from the current field values, so a result taken
        // before a resize keeps the old geometry.
        List paths = new ArrayList();
        PathBuilder _pb = new PathBuilder();
        // The outline runs from the tail's outer point to its inner point, back along the inner
        // arc, around the head, then along the outer arc to close.
        _pb.add(new MoveTo(pointBX, pointBY));
        _pb.add(new LineTo(pointEX, pointEY));
        _pb.add(new ArcTo(innerRadiusX, innerRadiusY, startAngle1, swingAngle1));
        // With a positive gap excess, endX, endY equals the inner hit where the arc ends, and
        // tipX, tipY equals pointC, so this LineTo and the one to pointC add no length.
        _pb.add(new LineTo(endX, endY));
        // pointA, on the mid ellipse at rotation, is the head's point between the two base
        // corners.
        _pb.add(new LineTo(pointAX, pointAY));
        _pb.add(new LineTo(tipX, tipY));
        _pb.add(new LineTo(pointCX, pointCY));
        _pb.add(new ArcTo(outerRadiusX, outerRadiusY, startAngle2, swingAngle2));
        _pb.add(new ClosePath());
        paths.add(_pb);
        return paths;
    }
}
