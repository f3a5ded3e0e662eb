/*
 * Builds the vertical scroll preset. computeGuides turns the inherited width and height and the
 * clamped adjust value into the cached guide fields, and getTextRect and getPaths read only those
 * fields. computeGuides must therefore run after the size is set and before either reader, or
 * every coordinate stays zero. getPaths returns three path builders: a body fill with a hole, the
 * shaded curls, and an unfilled outline. The shading and the outline reuse the body's points, so
 * all three line up.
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
import java.util.Map;

/**
 * Scroll shape with curled corners at the top right and bottom left; adjust sets the curl size as
 * a fraction of the shorter side.
 */
public class VerticalScroll extends ShapeGeometry {
    /**
     * Curl size in 1/100000 of the shorter side. The default 12500 makes the curl one eighth of
     * it, and computeGuides clamps the value to at most a quarter.
     */
    private double adjust = 12500;

    /**
     * These guides are written only by computeGuides and stay 0 until it runs. They hold their
     * values until the next call, so they go stale if width or height changes afterwards.
     */
    private double cornerSize;
    private double halfCorner;
    private double quarterCorner;
    private double twiceCorner;
    private double rightMidX;
    private double rightInset;
    private double bottomMidY;
    private double bottomInset;
    private double cornerPlusHalf;

    public VerticalScroll() {
        // Default constructor
    }

    /**
     * The value is stored as given, even out of range, because the clamp is applied later in
     * computeGuides.
     */
    public VerticalScroll(double adjust1) {
        this();
        this.adjust = adjust1;
    }

    /**
     * Only the key "adj" is read; if it is absent the default 12500 stays.
     */
    public VerticalScroll(final Map avList) {
        this();
        // The cast means a non-Double value under "adj" throws ClassCastException. A missing key
        // or null value keeps the default.
        Double fmla = (Double) avList.get("adj");
        if (fmla != null) {
            this.adjust = fmla;
        }
    }

    @Override
    public final void computeGuides() {
        // Clamp adjust to [0, 25000]
        double adjust1;
        // For example, -500 becomes 0, which makes every curl guide 0 and the scroll a plain
        // rectangle; 40000 becomes 25000, a curl of a quarter of the shorter side.
        if (adjust < 0) {
            adjust1 = 0;
        } else if (adjust > 25000) {
            adjust1 = 25000;
        } else {
            adjust1 = adjust;
        }
        // Example: a 400x200 box with adjust 12500 gives cornerSize 25, halfCorner 12.5 and
        // quarterCorner 6.25.
        cornerSize = Math.min(this.width, this.height) * adjust1 / 100000;
        halfCorner = 1.0 * cornerSize / 2;
        quarterCorner = 1.0 * cornerSize / 4;
        // In the 400x200 example, cornerPlusHalf is 37.5 and twiceCorner is 50. These mark where
        // the top curl's rolled edge starts and ends.
        cornerPlusHalf = cornerSize + halfCorner - 0.0;
        twiceCorner = cornerSize + cornerSize - 0.0;

        double w = this.width + 0.0;
        // In the 400x200 example, rightInset is 375 and rightMidX is 387.5, and below, bottomInset
        // is 175 and bottomMidY is 187.5.
        rightInset = w - cornerSize;
        rightMidX = w - halfCorner;

        double h = this.height + 0.0;
        bottomInset = h - cornerSize;
        bottomMidY = h - halfCorner;
    }

    /**
     * The int casts truncate, so the 400x200 default gives a text box from (25, 25) to (375, 187).
     */
    @Override
    public final Rect2 getTextRect() {
        // The text box lies inside the curls: from the inset corner down to the middle of the
        // bottom curl.
        return new Rect2((int) cornerSize, (int) cornerSize, (int) rightInset, (int) bottomMidY);
    }

    @Override
    public final List getPaths() {
        // Three builders, each with its own flags; none allows extrusion, and only the outline
        // keeps its stroke.
        final List paths = new ArrayList<>();
        {
            // Filled body of the scroll
            final PathBuilder path = new PathBuilder();
            // The first subpath is the body, and the second adds the top curl hole, which the
            // shaded pass fills.
            path.setExtrusionOk(false);
            // Stroking is off so the body's edges, including those of the hole, are drawn only by
            // the outline path.
            path.setStroke(false);
            // Arc angles are in 60000ths of a degree, so 5400000 is 90 degrees and 10800000 is
            // 180. Each ArcTo continues from the current point. In the example, this starts at
            // (12.5, 200), the bottom of the lower-left curl.
            path.add(new MoveTo(halfCorner, this.height));
            path.add(new ArcTo(halfCorner, halfCorner, 5400000, (-5400000)));
            path.add(new LineTo(halfCorner, bottomMidY));
            path.add(new ArcTo(quarterCorner, quarterCorner, 5400000, (-10800000)));
            path.add(new LineTo(cornerSize, bottomInset));
            path.add(new LineTo(cornerSize, halfCorner));
            path.add(new ArcTo(halfCorner, halfCorner, 10800000, 5400000));
            path.add(new LineTo(rightMidX, 0));
            path.add(new ArcTo(halfCorner, halfCorner, 16200000, 10800000));
            path.add(new LineTo(rightInset, cornerSize));
            path.add(new LineTo(rightInset, bottomMidY));
            path.add(new ArcTo(halfCorner, halfCorner, 0, 5400000));
            path.add(new ClosePath());
            // The second subpath starts at (50, 12.5) in the example. It must match the first
            // subpath of the shaded path point for point, so the shade lands exactly in this
            // region.
            path.add(new MoveTo(twiceCorner, halfCorner));
            path.add(new ArcTo(halfCorner, halfCorner, 0, 5400000));
            path.add(new ArcTo(quarterCorner, quarterCorner, 5400000, 10800000));
            path.add(new ClosePath());
            paths.add(path);
        }
        {
            // Shaded curls
            final PathBuilder path = new PathBuilder();
            path.setExtrusionOk(false);
            // DarkenLess gives these curl regions their own shade on top of the body fill.
            path.setFillMode(FillMode.DarkenLess);
            path.setStroke(false);
            // This is a copy of the body's second subpath; changing one without the other leaves
            // the shade and the body out of line.
            path.add(new MoveTo(twiceCorner, halfCorner));
            path.add(new ArcTo(halfCorner, halfCorner, 0, 5400000));
            path.add(new ArcTo(quarterCorner, quarterCorner, 5400000, 10800000));
            path.add(new ClosePath());
            // This second subpath is the inside of the lower-left roll, starting at (25, 187.5) in
            // the example.
            path.add(new MoveTo(cornerSize, bottomMidY));
            path.add(new ArcTo(halfCorner, halfCorner, 0, 16200000));
            path.add(new ArcTo(quarterCorner, quarterCorner, 16200000, 10800000));
            path.add(new ClosePath());
            paths.add(path);
        }
        {
            // Outline
            final PathBuilder path = new PathBuilder();
            path.setExtrusionOk(false);
            // With no fill, this path only draws lines, and because setStroke is not called, its
            // stroke is left as the builder has it.
            path.setFillMode(FillMode.None);
            // The first subpath traces the scroll's outer edge, beginning at the inner left corner
            // above the bottom roll.
            path.add(new MoveTo(cornerSize, bottomInset));
            path.add(new LineTo(cornerSize, halfCorner));
            path.add(new ArcTo(halfCorner, halfCorner, 10800000, 5400000));
            path.add(new LineTo(rightMidX, 0));
            path.add(new ArcTo(halfCorner, halfCorner, 16200000, 10800000));
            path.add(new LineTo(rightInset, cornerSize));
            path.add(new LineTo(rightInset, bottomMidY));
            path.add(new ArcTo(halfCorner, halfCorner, 0, 5400000));
            path.add(new LineTo(halfCorner, this.height));
            path.add(new ArcTo(halfCorner, halfCorner, 5400000, 10800000));
            path.add(new ClosePath());
            // The following subpaths are left open, with no ClosePath, so they draw just the curl
            // edges: from (37.5, 0) around the top roll and down to (50, 12.5) in the example.
            path.add(new MoveTo(cornerPlusHalf, 0));
            path.add(new ArcTo(halfCorner, halfCorner, 16200000, 10800000));
            path.add(new ArcTo(quarterCorner, quarterCorner, 5400000, 10800000));
            path.add(new LineTo(twiceCorner, halfCorner));
            // This MoveTo starts a separate straight line under the top roll, from (375, 25) back
            // to (37.5, 25) in the example.
            path.add(new MoveTo(rightInset, cornerSize));
            path.add(new LineTo(cornerPlusHalf, cornerSize));
            // This traces the small inner arc of the bottom roll, ending at (25, 187.5).
            path.add(new MoveTo(halfCorner, bottomInset));
            path.add(new ArcTo(quarterCorner, quarterCorner, 16200000, 10800000));
            path.add(new LineTo(cornerSize, bottomMidY));
            // This redraws the bottom roll's outer arc, from the bottom edge up to the inner left
            // corner where the outline started.
            path.add(new MoveTo(halfCorner, this.height));
            path.add(new ArcTo(halfCorner, halfCorner, 5400000, (-5400000)));
            path.add(new LineTo(cornerSize, bottomInset));
            paths.add(path);
        }
        return paths;
    }
}
