/*
 * Describes a gear outline with six trapezoid teeth centred at 330, 30, 90, 150, 210 and 270
 * degrees, joined by arcs of a base ellipse; y grows downward, so 270 is the top. computeGuides
 * clamps both adjustments and solves the upper-right tooth at 330 degrees on the ellipse. It gets
 * the right, lower and left teeth by mirroring that tooth's points about the centre lines, and
 * solves the top tooth separately, mirroring it for the bottom one. getPaths and getTextRect only
 * read the fields it fills, so it must run before either.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Outline of a ring with eight teeth placed every 45 degrees around an ellipse inset by the tooth
 * height; angles in this class are kept in 60000ths of a degree.
 */
public class Gear6 extends ShapeGeometry {

    /**
     * Tooth height in 1/100000 of the shorter side; clamped to 0..20000 when guides are computed.
     */
    private double adj1 = 15000;
    /**
     * Tooth width in 1/100000 of the shorter side; clamped to 0..5358 when guides are computed.
     */
    private double adj2 = 3526;

    /**
     * The sweep and start-angle fields are in 60000ths of a degree; the remaining fields are base
     * and tip coordinates in shape units, named for the tooth they belong to.
     */
    private double sideGapSweep;
    private double lowerTipY2;
    private double lowerTipY1;
    private double lowerRightGapStart;
    private double diagonalGapSweep;
    private double centerTipX1;
    private double centerTipX2;
    private double bottomBaseY;
    private double lowerLeftGapStart;
    private double lowerLeftTipX1;
    private double lowerLeftTipX2;
    private double leftBaseX2;
    private double lowerBaseY2;
    private double leftGapStart;
    private double upperLeftTipX2;
    private double upperLeftTipX1;
    private double upperLeftGapStart;
    private double upperRightGapStart;
    private double centerBaseX1;
    private double topBaseY;
    private double centerBaseX2;
    private double rightTipMidX;
    private double upperTipMidY;
    private double lowerTipMidY;
    private double bottomTipY;
    private double widthToTipRatio;
    private double topTipY;
    private double leftBaseX1;
    private double upperBaseY1;
    private double rightBaseX1;
    private double lowerBaseY1;
    private double rightTipX1;
    private double upperTipY1;
    private double rightTipX2;
    private double upperTipY2;
    private double rightBaseX2;
    private double upperBaseY2;
    private double radiusX;
    private double radiusY;
    private double rightGapStart;

    /**
     * Values are stored unclamped; computeGuides limits them each time it runs.
     */
    public Gear6(final double adj1, final double adj2) {
        this();
        this.adj1 = adj1;
        this.adj2 = adj2;
    }

    public Gear6() {
    }

    /**
     * Only keys "adj1" and "adj2" are read; absent keys keep the defaults, and a non-Double value
     * throws ClassCastException.
     */
    public Gear6(final Map adjs) {
        this();
        // A null map throws NullPointerException here.
        if(adjs.get("adj1") != null) {
            adj1 = (Double)adjs.get("adj1");
        }

        if(adjs.get("adj2") != null) {
            adj2 = (Double)adjs.get("adj2");
        }

    }

    @Override
    public final void computeGuides() {

        double thickness = adj1;
        if(thickness < 0.0D) {
            thickness = 0.0D;
        } else if(thickness > 20000.0D) {
            thickness = 20000.0D;
        }

        double depth = adj2;
        if(depth < 0.0D) {
            depth = 0.0D;
        } else if(depth > 5358.0D) {
            depth = 5358.0D;
        }

        // With the default adj2 on a 100 by 100 shape, toothWidth is 3.526. Both sizes scale with
        // the shorter side, so a wide shape gets the same teeth as a square of its height.
        double toothHeight = Math.min(width, height) * thickness / 100000D;
        double toothWidth = Math.min(width, height) * depth / 100000D;
        // Radii are the half-size minus the tooth height, so tooth tips reach the frame edge; with
        // width 100 and thickness 15000, toothHeight is 15 and radiusX is 35.
        radiusY = height / 2.0D + 0.0D - toothHeight;
        radiusX = width / 2.0D + 0.0D - toothHeight;
        double rx = radiusX;
        double ry = radiusY;
        // angles are measured in 60000ths of a degree
        double halfToothAngle = Math.toDegrees(Math.atan2(toothHeight * 1.0D / 2.0D + 1.0D * toothWidth / 2.0D - 0.0D,
                rx + 0.0D - ry > 0.0D ? ry : rx)) * 60000.0D;
        // halfToothAngle is atan2 of half of toothHeight plus toothWidth over the smaller radius.
        // In the 100 by 100 example, atan2(9.26, 35) is about 14.8 degrees, or 889,000 units, and
        // 1.98E07 is 330 degrees, so this sum is the upper-right tooth's far edge.
        double rightGapAngle = 1.98E07D + halfToothAngle - 0.0D;
        double rx1 = radiusX;
        // The near edge of that tooth lies at 330 minus 14.8, or 315.2 degrees, in the example.
        double startDeg = (1.98E07D - halfToothAngle) / 60000.0D;
        double startCos = rx1 * Math.cos(Math.toRadians(startDeg));
        // A nominal angle is mapped to the ellipse's parametric angle via atan2(ry·sin, rx·cos),
        // so that the resulting point lies on the stretched ellipse rather than on a circle.
        double startAngle = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(startDeg)), startCos)) * 60000.0D;
        double ry1 = radiusY;
        // atan2 returns angles between -180 and 180 degrees, so 315.2 comes back as -44.8. The
        // sweep fields below are plain differences of such values and rely on that range to come
        // out positive.
        double startAngleDeg = startAngle / 60000.0D;
        double startCosTerm = ry1 * Math.cos(Math.toRadians(startAngleDeg));
        double startSinTerm = radiusX * Math.sin(Math.toRadians(startAngleDeg));
        double startDist = Math.sqrt(startCosTerm * startCosTerm + startSinTerm * startSinTerm + 0.0D);
        // Polar radius of the ellipse at that angle, rx·ry / sqrt((ry·cos)² + (rx·sin)²); with rx
        // equal to ry this reduces to the radius itself.
        double startRadius = radiusX * radiusY / startDist;
        double startOffsetX = Math.cos(Math.toRadians(startAngleDeg)) * startRadius;
        double startOffsetY = startRadius * Math.sin(Math.toRadians(startAngleDeg));
        // Adding the offsets to the centre gives the base point; in the example rightBaseX1 is 50
        // + 24.8 = 74.8 and upperBaseY1 is 50 - 24.7 = 25.3.
        rightBaseX1 = width / 2.0D + startOffsetX - 0.0D;
        upperBaseY1 = height / 2.0D + startOffsetY - 0.0D;
        double rx2 = radiusX;
        double rightGapDeg = rightGapAngle / 60000.0D;
        double rightGapCos = rx2 * Math.cos(Math.toRadians(rightGapDeg));
        // The same mapping applies to the far edge at 344.8 degrees, which atan2 reports as -15.2.
        rightGapStart = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(rightGapDeg)), rightGapCos)) * 60000.0D;
        double gapCosTerm = radiusY * Math.cos(Math.toRadians(rightGapStart / 60000.0D));
        double gapSinTerm = radiusX * Math.sin(Math.toRadians(rightGapStart / 60000.0D));
        double gapDist = Math.sqrt(gapCosTerm * gapCosTerm + gapSinTerm * gapSinTerm + 0.0D);
        double gapRadius = radiusX * radiusY / gapDist;
        double gapOffsetX = Math.cos(Math.toRadians(rightGapStart / 60000.0D)) * gapRadius;
        double gapOffsetY = gapRadius * Math.sin(Math.toRadians(rightGapStart / 60000.0D));
        rightBaseX2 = width / 2.0D + gapOffsetX - 0.0D;
        upperBaseY2 = height / 2.0D + gapOffsetY - 0.0D;
        double baseDx = rightBaseX1 + 0.0D - rightBaseX2;
        double baseDy = upperBaseY1 + 0.0D - upperBaseY2;
        Math.sqrt(baseDx * baseDx + baseDy * baseDy + 0.0D);
        // The chord between the two base points gives the tooth's outward direction; its sine and
        // cosine scale toothWidth and toothHeight into x and y offsets.
        double baseAngle = Math.toDegrees(Math.atan2(baseDx, baseDy)) * 60000.0D / 60000.0D;
        double widthSin = Math.sin(Math.toRadians(baseAngle)) * toothWidth;
        double widthCos = Math.cos(Math.toRadians(baseAngle)) * toothWidth;
        double shiftedX2 = rightBaseX2 + widthSin - 0.0D;
        double shiftedY2 = upperBaseY2 + widthCos - 0.0D;
        double shiftedX1 = rightBaseX1 + 0.0D - widthSin;
        double shiftedY1 = upperBaseY1 + 0.0D - widthCos;
        double heightSin = Math.sin(Math.toRadians(baseAngle)) * toothHeight;
        double heightCos = Math.cos(Math.toRadians(baseAngle)) * toothHeight;
        // Tip points are the base points pushed along the chord by toothWidth, then outward by
        // toothHeight, so tip edges run parallel to the chord.
        upperTipY2 = shiftedY2 + heightSin - 0.0D;
        rightTipX2 = shiftedX2 + 0.0D - heightCos;
        upperTipY1 = shiftedY1 + heightSin - 0.0D;
        rightTipX1 = shiftedX1 + 0.0D - heightCos;
        double rx3 = radiusX;
        // 1.62E07 is 270 degrees, the top tooth. Only its far edge is solved here, and the near
        // edge is taken as its x mirror about width/2 (centerBaseX2).
        double upperRightGapDeg = (halfToothAngle + 1.62E07D - 0.0D) / 60000.0D;
        double upperRightGapCos = rx3 * Math.cos(Math.toRadians(upperRightGapDeg));
        upperRightGapStart = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(upperRightGapDeg)), upperRightGapCos)) * 60000.0D;
        double topCosTerm = radiusY * Math.cos(Math.toRadians(upperRightGapStart / 60000.0D));
        double topSinTerm = radiusX * Math.sin(Math.toRadians(upperRightGapStart / 60000.0D));
        double topDist = Math.sqrt(topCosTerm * topCosTerm + topSinTerm * topSinTerm + 0.0D);
        double topRadius = radiusX * radiusY / topDist;
        double topOffsetX = Math.cos(Math.toRadians(upperRightGapStart / 60000.0D)) * topRadius;
        double topOffsetY = topRadius * Math.sin(Math.toRadians(upperRightGapStart / 60000.0D));
        // From here on the local width shadows the field with the same value; the later locals
        // height, height1, width1 and width2 likewise just copy the fields.
        double width = this.width;
        centerBaseX1 = width / 2.0D + topOffsetX - 0.0D;
        topBaseY = this.height / 2.0D + topOffsetY - 0.0D;
        centerBaseX2 = width / 2.0D + 0.0D - topOffsetX;
        // The top tooth points straight up, so its tip is offset along the axes only: inward by
        // toothWidth and upward by toothHeight.
        centerTipX1 = centerBaseX1 + 0.0D - toothWidth;
        centerTipX2 = centerBaseX2 + toothWidth - 0.0D;
        topTipY = topBaseY + 0.0D - toothHeight;
        // Every diagonal arc between teeth reuses this one sweep, because the shape is mirrored
        // about both centre lines; the four diagonal ArcTo calls depend on that symmetry.
        diagonalGapSweep = startAngle + 0.0D - upperRightGapStart;
        // In the example the sweep is -44.8 - (-75.2) = 30.4 degrees, which is the 60-degree tooth
        // spacing minus one tooth width.
        double rx4 = radiusX;
        // 1.8E06 is 30 degrees, the lower-right tooth; its near edge, 15.2 degrees in the example,
        // is where the right-side arc ends.
        double sideEndDeg = (1.8E06D - halfToothAngle) / 60000.0D;
        double sideEndCos = rx4 * Math.cos(Math.toRadians(sideEndDeg));
        double sideEndAngle = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(sideEndDeg)), sideEndCos)) * 60000.0D;
        // Lower and left points are mirrors of the upper-right ones (height minus y, width minus
        // x), so only the upper-right tooth is solved directly.
        lowerBaseY2 = this.height + 0.0D - upperBaseY2;
        double rx5 = radiusX;
        double lowerRightGapDeg = (halfToothAngle + 1.8E06D - 0.0D) / 60000.0D;
        double lowerRightGapCos = rx5 * Math.cos(Math.toRadians(lowerRightGapDeg));
        // The far edge of the lower-right tooth, 44.8 degrees in the example, starts the arc
        // toward the bottom tooth.
        lowerRightGapStart = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(lowerRightGapDeg)), lowerRightGapCos)) * 60000.0D;
        double height = this.height;
        lowerBaseY1 = height + 0.0D - upperBaseY1;
        lowerTipY1 = height + 0.0D - upperTipY1;
        lowerTipY2 = height + 0.0D - upperTipY2;
        // Sweep of the right and left side arcs, from the end of the right-hand tooth to the start
        // of the next tooth.
        sideGapSweep = sideEndAngle + 0.0D - rightGapStart;
        // In the example sideGapSweep is 15.2 - (-15.2) = 30.4 degrees, the same as
        // diagonalGapSweep when the ellipse is a circle.
        double rx6 = radiusX;
        // 5.4E06 is 90 degrees, the bottom tooth, whose points are the top tooth's with y
        // mirrored.
        double lowerLeftGapDeg = (halfToothAngle + 5.4E06D - 0.0D) / 60000.0D;
        double lowerLeftGapCos = rx6 * Math.cos(Math.toRadians(lowerLeftGapDeg));
        lowerLeftGapStart = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(lowerLeftGapDeg)), lowerLeftGapCos)) * 60000.0D;
        double height1 = this.height;
        bottomBaseY = height1 + 0.0D - topBaseY;
        bottomTipY = height1 + 0.0D - topTipY;
        double rx7 = radiusX;
        // 9E06 is 150 degrees; the left teeth reuse the right teeth's y values with x mirrored
        // about width/2.
        double leftGapDeg = (halfToothAngle + 9E06D - 0.0D) / 60000.0D;
        double leftGapCos = rx7 * Math.cos(Math.toRadians(leftGapDeg));
        leftGapStart = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(leftGapDeg)), leftGapCos)) * 60000.0D;
        double width1 = this.width;
        leftBaseX2 = width1 + 0.0D - rightBaseX2;
        lowerLeftTipX2 = width1 + 0.0D - rightTipX2;
        lowerLeftTipX1 = width1 + 0.0D - rightTipX1;
        double rx8 = radiusX;
        // 1.26E07 is 210 degrees, the upper-left tooth, whose far edge starts the arc to the top
        // tooth.
        double upperLeftGapDeg = (halfToothAngle + 1.26E07D - 0.0D) / 60000.0D;
        double upperLeftGapCos = rx8 * Math.cos(Math.toRadians(upperLeftGapDeg));
        upperLeftGapStart = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(upperLeftGapDeg)), upperLeftGapCos)) * 60000.0D;
        double width2 = this.width;
        leftBaseX1 = width2 + 0.0D - rightBaseX1;
        double tipX1 = rightTipX1;
        upperLeftTipX1 = width2 + 0.0D - tipX1;
        double tipX2 = rightTipX2;
        upperLeftTipX2 = width2 + 0.0D - tipX2;
        // These are the midpoints of the upper-right tooth's tip edge; lowerTipMidY mirrors the y.
        rightTipMidX = (tipX1 + tipX2) / 2.0D;
        upperTipMidY = (upperTipY1 + upperTipY2) / 2.0D;
        lowerTipMidY = this.height + 0.0D - upperTipMidY;
        // Stored ratio of full width to the midpoint x of the right tooth tips; a zero midpoint
        // would make it infinite.
        widthToTipRatio = (width2 + 0.0D) / rightTipMidX;

    }

    @Override
    public final Rect2 getTextRect() {
        // The corners are the upper-right tooth's near base point and its mirrors, all on the base
        // ellipse; in the example they come out as 25, 25, 74 and 74 after truncation.
        return new Rect2((int) leftBaseX1, (int) upperBaseY1, (int) rightBaseX1, (int) lowerBaseY1);
    }

    @Override
    public final List getPaths() {
        List list = new ArrayList();
        PathBuilder pb = new PathBuilder();
        // On screen the outline runs clockwise from the upper-right tooth. Each tooth goes base,
        // two tip corners, far base, then an arc to the next tooth, six times over.
        pb.add(new MoveTo(rightBaseX1, upperBaseY1));
        pb.add(new LineTo(rightTipX1, upperTipY1));
        pb.add(new LineTo(rightTipX2, upperTipY2));
        pb.add(new LineTo(rightBaseX2, upperBaseY2));
        // Every ArcTo starts at the point the preceding LineTo reached, so the order of steps here
        // must match the mirrored point layout.
        pb.add(new ArcTo(radiusX, radiusY, rightGapStart, sideGapSweep));
        // The lower-right tooth is the upper-right one with y mirrored, visited in reverse so the
        // outline keeps its direction.
        pb.add(new LineTo(rightTipX2, lowerTipY2));
        pb.add(new LineTo(rightTipX1, lowerTipY1));
        pb.add(new LineTo(rightBaseX1, lowerBaseY1));
        pb.add(new ArcTo(radiusX, radiusY, lowerRightGapStart, diagonalGapSweep));

        // The bottom tooth uses the top tooth's x values with y mirrored.
        pb.add(new LineTo(centerTipX1, bottomTipY));
        pb.add(new LineTo(centerTipX2, bottomTipY));
        pb.add(new LineTo(centerBaseX2, bottomBaseY));
        pb.add(new ArcTo(radiusX, radiusY, lowerLeftGapStart, diagonalGapSweep));

        // The lower-left tooth pairs the x mirrors of the right-hand tips with the lower y values.
        pb.add(new LineTo(lowerLeftTipX1, lowerTipY1));
        pb.add(new LineTo(lowerLeftTipX2, lowerTipY2));
        pb.add(new LineTo(leftBaseX2, lowerBaseY2));
        pb.add(new ArcTo(radiusX, radiusY, leftGapStart, sideGapSweep));
        pb.add(new LineTo(upperLeftTipX2, upperTipY2));
        pb.add(new LineTo(upperLeftTipX1, upperTipY1));
        pb.add(new LineTo(leftBaseX1, upperBaseY1));
        pb.add(new ArcTo(radiusX, radiusY, upperLeftGapStart, diagonalGapSweep));
        
        // The top tooth is visited from centerTipX2 on the left to centerTipX1 on the right before
        // the last arc.
        pb.add(new LineTo(centerTipX2, topTipY));
        pb.add(new LineTo(centerTipX1, topTipY));
        pb.add(new LineTo(centerBaseX1, topBaseY));
        pb.add(new ArcTo(radiusX, radiusY, upperRightGapStart, diagonalGapSweep));

        // The last arc's end angle, upperRightGapStart plus diagonalGapSweep, equals startAngle,
        // the angle of the starting base point.
        pb.add(new ClosePath());
        list.add(pb);

        return list;
    }
}
