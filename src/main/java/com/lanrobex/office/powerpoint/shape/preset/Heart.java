/*
 * Draws a heart as two mirrored cubic Bézier curves running between the notch at (width / 2,
 * height / 4) and the tip at (width / 2, height). computeGuides derives the control points and the
 * text box from width and height into fields, and getTextRect and getPaths read those fields.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.CubicTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

import java.util.ArrayList;
import java.util.List;

/**
 * 心形
 */
public class Heart extends ShapeGeometry {

    /**
     * Text bounds and curve control points, filled by computeGuides, which must run before
     * getTextRect or getPaths.
     */
    private double textLeft, textRight, textBottom;
    private double topY, leftInner, leftOuter, rightInner, rightOuter;

    @Override
    public final void computeGuides() {

        // Outer control points sit about one width out from centre, inner ones about a fifth; at
        // width 48 that gives x1 = 49 and x2 = 10.
        double x1 = width * 49d / 48d;
        double x2 = width * 10d / 48d;

        // At width 48 the outer points land at -25 and 73, outside the box on both sides, and this
        // is what gives the lobes their width.
        leftOuter = 0 + width / 2 - x1;
        leftInner = 0 + width / 2 - x2;
        rightInner = 0 + width / 2 + x2 - 0;
        rightOuter = 0 + width / 2 + x1 - 0;
        // The control points sit above the box, so the lobes bulge past the top edge while the
        // drawn tip stays at height / 4.
        topY = 0 - height / 3;
        // The text box spans the middle two thirds of the width, so width 60 gives 10 to 50; it
        // runs from the notch at height / 4 down to two thirds of the height.
        textLeft = width * 1 / 6;
        textRight = width * 5 / 6;
        textBottom = height * 2 / 3;

    }

    @Override
    public final Rect2 getTextRect() {
        return new Rect2((int) textLeft, (int) (height / 4), (int) textRight, (int) textBottom);
    }

    @Override
    public final List<PathBuilder> getPaths() {
        List<PathBuilder> paths = new ArrayList<PathBuilder>();
        PathBuilder path = new PathBuilder();
        path.add(new MoveTo(width / 2, height / 4));
        // The right half runs from the top notch down to the bottom point, and the left half
        // mirrors it back, so the outline closes where it began.
        path.add(new CubicTo(rightInner, topY, rightOuter, height / 4, width / 2, height));
        // The left curve lists its control points outer first, then inner, because it is traced
        // from the tip back up to the notch.
        path.add(new CubicTo(leftOuter, height / 4, leftInner, topY, width / 2, height / 4));
        path.add(new ClosePath());
        paths.add(path);
        return paths;
    }
}
