/*
 * Describes a fixed right triangle with no adjust values. computeGuides derives the text-box
 * guides from the size in twelfths, and getTextRect and getPaths read those fields, so
 * computeGuides must run first for the text box to follow the size. The path visits the
 * bottom-left, top-left and bottom-right corners and closes.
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

/**
 * Right triangle with the right angle at the bottom-left. The text box uses twelfths of the
 * bounds.
 */
public class RtTriangle extends ShapeGeometry {

    private double leftX;

    private double upperX;

    private double upperY;

    private double lowerY;

    public RtTriangle() {

    }

    @Override
    public final void computeGuides() {
        // Height 120 gives upperY 70 and lowerY 110; width 120 gives upperX 70.
        upperY = 0 + height * 7 / 12;
        upperX = 0 + width * 7 / 12;
        lowerY = 0 + height * 11 / 12;
    }

    @Override
    public final Rect2 getTextRect() {
        // leftX is never assigned in this class, so it keeps its default 0.
        return new Rect2((int) leftX, (int) upperY, (int) upperX, (int) lowerY);
    }

    @Override
    public final List<PathBuilder> getPaths() {
        List<PathBuilder> paths = new ArrayList<PathBuilder>();
        PathBuilder path = new PathBuilder();
        // At 7/12 of the height the hypotenuse is at 7/12 of the width, so the text box's
        // top-right corner touches it and the rest of the box stays inside the triangle.
        path.add(new MoveTo(0, 0 + height));
        path.add(new LineTo(0, 0));
        path.add(new LineTo(0 + width, 0 + height));
        path.add(new ClosePath());
        paths.add(path);
        return paths;
    }

}
