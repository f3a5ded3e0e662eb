/*
 * Builds the drawing for a button icon whose outline is a chain of arcs and straight segments,
 * with a separate small circle beneath it, centred in the frame. computeGuides sizes every guide
 * as a fraction of the icon side, taken from the shorter frame dimension, and offsets it from the
 * icon box corner. getPaths reads only those fields with width and height, so guides must be
 * computed first and after each resize. getPaths repeats the same outline-and-circle geometry
 * three times, as a subpath of the frame fill, a darkened fill and a stroke, then ends with the
 * frame outline.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a centred icon built from arcs and lines, with a small closed circle below it, over a
 * full-frame background and outline.
 */
public class ActionButtonHelp extends ShapeGeometry
{
    /**
     * x of the outline's start point, offset from iconLeft by stepY (3/14 of the icon side) rather
     * than by a separate fraction.
     */
    private double leftEdge;
    private double topEdge;
    /**
     * Radius of the first half-turn arc, and also the offset from iconTop down to topEdge.
     */
    private double insetY;
    /**
     * Horizontal radius of the two quarter-turn arcs and both radii of the closing half turn.
     */
    private double stepX;
    private double stepY;
    /**
     * smallStepX and smallStepY are the radii of the reverse quarter arcs; smallStepY is also the
     * bottom circle's radius.
     */
    private double smallStepX;
    private double smallStepY;
    /**
     * x where the first straight segment ends, 4/7 of the icon side past iconLeft, to the right of
     * rightEdge at 3/7.
     */
    private double midRight;
    private double lowerY;
    private double rightEdge;
    private double upperY;
    private double lowerEdgeY;

    /**
     * A 400 by 200 shape gives size=150, iconTop=25 and iconLeft=125, so stepX is about 21.43 and
     * the start point is about (157.14, 67.86). A zero width or height makes every radius zero.
     */
    @Override
    public final void computeGuides()
    {
        // icon box centred in the shape, 3/4 of the shorter side wide
        final double halfSize = Math.min(width, height) * 3 / 8;
        final double iconTop = height / 2 - halfSize;
        final double iconLeft = width / 2 - halfSize;
        // All guides are fractions of size, the icon box side. With size=280 and the icon box at
        // (20, 20): stepX=40, stepY=60, insetY=80, smallStepX=20, smallStepY=30.
        final double size = Math.min(width, height) * 3 / 4;
        stepX = size / 7;
        stepY = 3 * size / 14;
        insetY = 2 * size / 7;
        // With those numbers topEdge=100, leftEdge=80, rightEdge=140, midRight=180, upperY=190,
        // lowerY=230, lowerEdgeY=240.
        topEdge = insetY + iconTop;
        upperY = iconTop + 17 * size / 28;
        lowerY = iconTop + 21 * size / 28;
        // lowerEdgeY is the top point of the small circle; at 11/14 of size it sits below lowerY
        // (3/4), so the circle starts under the line segment at lowerY.
        lowerEdgeY = iconTop + size * 11 / 14;
        leftEdge = stepY + iconLeft;
        rightEdge = 3 * size / 7 + iconLeft;
        midRight = iconLeft + 4 * size / 7;
        // smallStepX and smallStepY are exactly half of stepX and stepY, so the reverse arcs are
        // half the size of the forward quarter arcs.
        smallStepX = size / 14;
        smallStepY = 3 * size / 28;
    }

    @Override
    public final Rect2 getTextRect()
    {
        // The text area is the whole frame, not the icon box, with both sides truncated by the int
        // cast.
        return new Rect2(0, 0, (int) width, (int) height);
    }

    @Override
    public final List getPaths()
    {
        final List list = new ArrayList();

        final PathBuilder pb = new PathBuilder();
        pb.setExtrusionOk(false);
        pb.setStroke(false);
        pb.add(new MoveTo(0.0, 0.0));
        pb.add(new LineTo(width, 0.0));
        pb.add(new LineTo(width, height));
        pb.add(new LineTo(0.0, height));
        pb.add(new ClosePath());
        // The path starts at leftEdge, topEdge, and each ArcTo continues from the current point,
        // so the order of these segments fixes the outline and must not be changed.
        pb.add(new MoveTo(leftEdge, topEdge));
        // Angles are in 60000ths of a degree: 10800000 is 180 degrees, 5400000 is 90 and 21600000
        // a full turn; negative sweeps turn the other way.
        pb.add(new ArcTo(insetY, insetY, 10800000.0, 10800000.0));
        // A quarter turn with radii stepX and stepY, then a quarter turn back the other way with
        // half those radii.
        pb.add(new ArcTo(stepX, stepY, 0.0, 5400000.0));
        pb.add(new ArcTo(smallStepX, smallStepY, 16200000.0, -5400000.0));
        // After the arcs the outline runs to midRight at lowerY, steps left to rightEdge and goes
        // up to upperY: x 180 to 140 and y 230 to 190 in the 280 example.
        pb.add(new LineTo(midRight, lowerY));
        pb.add(new LineTo(rightEdge, lowerY));
        pb.add(new LineTo(rightEdge, upperY));
        // These two arcs repeat the earlier pair of a forward quarter turn and a smaller reverse
        // quarter turn, each with its start angle turned by 180 degrees.
        pb.add(new ArcTo(stepX, stepY, 10800000.0, 5400000.0));
        pb.add(new ArcTo(smallStepX, smallStepY, 5400000.0, -5400000.0));
        // Final half turn with equal radii stepX; the path then closes back to the start point.
        pb.add(new ArcTo(stepX, stepX, 0.0, -10800000.0));
        pb.add(new ClosePath());
        // Separate closed circle of radius smallStepY, started at its top point; a full 360 degree
        // sweep returns to the start.
        pb.add(new MoveTo(width / 2, lowerEdgeY));
        pb.add(new ArcTo(smallStepY, smallStepY, 16200000.0, 21600000.0));
        pb.add(new ClosePath());
        list.add(pb);

        // Same outline and circle as the cut-out above, filled darker than the background; all
        // three copies must change together.
        final PathBuilder pb2 = new PathBuilder();
        pb2.setExtrusionOk(false);
        pb2.setFillMode(FillMode.Darken);
        pb2.setStroke(false);
        pb2.add(new MoveTo(leftEdge, topEdge));
        pb2.add(new ArcTo(insetY, insetY, 10800000.0, 10800000.0));
        pb2.add(new ArcTo(stepX, stepY, 0.0, 5400000.0));
        pb2.add(new ArcTo(smallStepX, smallStepY, 16200000.0, -5400000.0));
        pb2.add(new LineTo(midRight, lowerY));
        pb2.add(new LineTo(rightEdge, lowerY));
        pb2.add(new LineTo(rightEdge, upperY));
        pb2.add(new ArcTo(stepX, stepY, 10800000.0, 5400000.0));
        pb2.add(new ArcTo(smallStepX, smallStepY, 5400000.0, -5400000.0));
        pb2.add(new ArcTo(stepX, stepX, 0.0, -10800000.0));
        pb2.add(new ClosePath());
        pb2.add(new MoveTo(width / 2, lowerEdgeY));
        pb2.add(new ArcTo(smallStepY, smallStepY, 16200000.0, 21600000.0));
        pb2.add(new ClosePath());
        list.add(pb2);

        // Same geometry again, stroked only.
        final PathBuilder pb3 = new PathBuilder();
        // Fill mode None, with stroking not switched off as it is for the two fills, so this copy
        // only draws edges.
        pb3.setExtrusionOk(false);
        pb3.setFillMode(FillMode.None);
        pb3.add(new MoveTo(leftEdge, topEdge));
        pb3.add(new ArcTo(insetY, insetY, 10800000.0, 10800000.0));
        pb3.add(new ArcTo(stepX, stepY, 0.0, 5400000.0));
        pb3.add(new ArcTo(smallStepX, smallStepY, 16200000.0, -5400000.0));
        pb3.add(new LineTo(midRight, lowerY));
        pb3.add(new LineTo(rightEdge, lowerY));
        pb3.add(new LineTo(rightEdge, upperY));
        pb3.add(new ArcTo(stepX, stepY, 10800000.0, 5400000.0));
        pb3.add(new ArcTo(smallStepX, smallStepY, 5400000.0, -5400000.0));
        pb3.add(new ArcTo(stepX, stepX, 0.0, -10800000.0));
        pb3.add(new ClosePath());
        pb3.add(new MoveTo(width / 2, lowerEdgeY));
        pb3.add(new ArcTo(smallStepY, smallStepY, 16200000.0, 21600000.0));
        pb3.add(new ClosePath());
        list.add(pb3);

        // Stroked outline of the whole frame, drawn last so it sits on top of the fills.
        final PathBuilder pb4 = new PathBuilder();
        // The only path without setExtrusionOk(false).
        pb4.setFillMode(FillMode.None);
        pb4.add(new MoveTo(0.0, 0.0));
        pb4.add(new LineTo(width, 0.0));
        pb4.add(new LineTo(width, height));
        pb4.add(new LineTo(0.0, height));
        pb4.add(new ClosePath());
        list.add(pb4);

        return list;
    }
}
