/*
 * Builds an action button with a left-pointing triangle centred in the box. computeGuides sizes
 * the triangle's bounding square at 3/4 of the shorter side, using width and height only, because
 * there are no adjusts. getPaths emits four passes: the box fill with the triangle as a second
 * subpath, the triangle in a darkened fill, the triangle's outline, and finally the box outline.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Rectangle with a left-pointing triangle inside, drawn as fill, darkened fill and stroke in
 * separate passes.
 */
public class ActionButtonBackPrevious extends ShapeGeometry {
    /**
     * Triangle bounds: insetLeft is the x of the tip, insetRight the x of the vertical base, and
     * insetTop and insetBottom the ends of that base.
     */
    private double insetLeft, insetRight, insetTop, insetBottom;

    /**
     * Example with width 200 and height 100: inset = 37.5, so insetLeft = 62.5, insetRight =
     * 137.5, insetTop = 12.5 and insetBottom = 87.5, and the tip sits at (62.5, 50).
     */
    @Override
    public final void computeGuides() {
        // Half the size of the inner triangle: 3/8 of the shorter side
        double inset = 3.0 * Math.min(this.width, this.height) / 8;
        insetLeft = 0 + (this.width) / 2 - inset;
        insetRight = (this.width) / 2 + inset - 0;
        insetTop = 0 + (this.height) / 2 - inset;
        insetBottom = (this.height) / 2 + inset - 0;
    }

    @Override
    public final Rect2 getTextRect() {
        // The text area is the whole box, so the triangle does not narrow it.
        return new Rect2(0, 0, (int) this.width, (int) this.height);
    }

    @Override
    public final List getPaths() {
        // Every pass below builds its own triangle points from the same guides, so changing the
        // triangle means editing all three copies.
        final List paths = new ArrayList<>();
        {
            final PathBuilder path = new PathBuilder();
            // Rectangle plus triangle in one path; whether the triangle shows as a hole depends on
            // how PathBuilder fills it.
            path.setExtrusionOk(false);
            path.setStroke(false);
            // outer rect
            path.add(new MoveTo(0, 0));
            path.add(new LineTo(this.width, 0));
            path.add(new LineTo(this.width, this.height));
            path.add(new LineTo(0, this.height));
            path.add(new ClosePath());
            // inner triangle pointing left
            path.add(new MoveTo(insetLeft, height / 2.0));
            path.add(new LineTo(insetRight, insetTop));
            path.add(new LineTo(insetRight, insetBottom));
            path.add(new ClosePath());
            paths.add(path);
        }
        {
            // The triangle is filled again with a darkened fill so it looks shaded.
            final PathBuilder path = new PathBuilder();
            path.setExtrusionOk(false);
            // Darken is applied to the triangle only, and stroke is off, so this pass shades
            // without outlining.
            path.setFillMode(FillMode.Darken);
            path.setStroke(false);
            // inner triangle
            path.add(new MoveTo(insetLeft, height / 2.0));
            path.add(new LineTo(insetRight, insetTop));
            path.add(new LineTo(insetRight, insetBottom));
            path.add(new ClosePath());
            paths.add(path);
        }
        {
            // Outlines the triangle alone, without fill.
            final PathBuilder path = new PathBuilder();
            path.setExtrusionOk(false);
            // FillMode.None with stroke left at PathBuilder's default makes this an outline-only
            // pass.
            path.setFillMode(FillMode.None);
            // inner triangle
            path.add(new MoveTo(insetLeft, height / 2.0));
            path.add(new LineTo(insetRight, insetTop));
            path.add(new LineTo(insetRight, insetBottom));
            path.add(new ClosePath());
            paths.add(path);
        }
        {
            // The outer rectangle is stroked last, on top of the fills.
            final PathBuilder path = new PathBuilder();
            // Unlike the earlier passes, extrusion and stroke are not touched here, so they keep
            // PathBuilder's defaults.
            path.setFillMode(FillMode.None);

            // outer rect
            path.add(new MoveTo(0, 0));
            path.add(new LineTo(this.width, 0));
            path.add(new LineTo(this.width, this.height));
            path.add(new LineTo(0, this.height));
            path.add(new ClosePath());

            paths.add(path);
        }
        // The list order is box fill, triangle shade, triangle outline, box outline.
        return paths;
    }
}
