/*
 * Computes a cross-shaped outline from one adjustment and the inherited size. computeGuides clamps
 * a local copy and caches the arm offset, the inner edges and a text box along the longer arm.
 * getPaths and getTextRect read these afterward.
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
import java.util.Map;

/**
 * Rectangle with a square notch cut from each corner; the notch size comes from one adjustment.
 */
public class Plus extends ShapeGeometry {
    // guides
    private double offset;
    /**
     * All guide fields stay 0 until computeGuides runs.
     */
    private double left;
    private double top;
    private double right;
    private double bottom;
    private double innerRight;
    private double innerBottom;

    // adjustment
    // Thousandths of a percent.
    private double adj = 25000.0;

    public Plus() {
    }

    public Plus(double adj) {
        this.adj = adj;
    }

    /**
     * Only the "adj" key is read; a missing key keeps the default of 25000.
     */
    public Plus(Map adjustValues) {
        // A non-Double "adj" value fails this cast.
        Double adj = (Double) adjustValues.get("adj");
        if (adj != null) {
            this.adj = adj;
        }
    }

    @Override
    public final void computeGuides() {
        double ad = adj;

        // Clamped to 0..50000 so two notches never overlap: at 50000 each takes half the shorter
        // side.
        if (ad < 0.0) {
            ad = 0.0;
        } else if (ad > 50000.0) {
            ad = 50000.0;
        }

        // Notch is a fraction of the shorter side, e.g. 200 by 100 at 25000 gives 100 * 25000 /
        // 100000 = 25.
        offset = Math.min(width, height) * ad / 1.0E5;
        innerRight = width + 0.0 - offset;
        // Same example: innerRight is 175 and innerBottom 75.
        innerBottom = height + 0.0 - offset;

        // text rect depends on whether the shape is wider than high
        left = width - height > 0.0 ? 0.0 : offset;
        // For 200 by 100, the text box spans the full width between y 25 and 75, the horizontal
        // arm. A square or taller shape takes the vertical arm instead: the full height between
        // offset and innerRight.
        right = width - height > 0.0 ? width : innerRight;
        top = width - height > 0.0 ? offset : 0.0;
        bottom = width - height > 0.0 ? innerBottom : height;
    }

    @Override
    public final Rect2 getTextRect() {
        return new Rect2((int) (left), (int) (top), (int) (right), (int) (bottom));
    }

    @Override
    public final List getPaths() {
        List paths = new ArrayList();
        PathBuilder pathBuilder = new PathBuilder();
        // The outline walks the notched edge clockwise from the left, stepping in and out at each
        // corner.
        pathBuilder.add(new MoveTo(0.0, this.offset));
        // At adj 0 the offset is 0 and several vertices coincide, leaving the plain rectangle.
        double inset = offset;
        pathBuilder.add(new LineTo(inset, inset));
        pathBuilder.add(new LineTo(this.offset, 0.0));
        pathBuilder.add(new LineTo(innerRight, 0.0));
        pathBuilder.add(new LineTo(innerRight, this.offset));
        pathBuilder.add(new LineTo(width, this.offset));
        pathBuilder.add(new LineTo(width, innerBottom));
        pathBuilder.add(new LineTo(innerRight, innerBottom));
        pathBuilder.add(new LineTo(innerRight, height));
        pathBuilder.add(new LineTo(this.offset, height));
        pathBuilder.add(new LineTo(this.offset, innerBottom));
        pathBuilder.add(new LineTo(0.0, innerBottom));
        // There are twelve vertices in all; ClosePath joins (0, innerBottom) back to the start.
        pathBuilder.add(new ClosePath());
        paths.add(pathBuilder);
        return paths;
    }

}
