/*
 * Builds a four-pointed arrow outline, with heads pointing left, up, right and down from a
 * cross-shaped stem, and a text box in the horizontal stem. computeGuides clamps the three
 * adjustments, scales them by the inherited width and height and stores the results in the guide
 * fields. getTextRect and getPaths only read those fields, so computeGuides must run first and
 * again after any size or adjustment change. getPaths returns a list holding one builder with a
 * single closed outline.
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
 * Two-headed arrow shape (up/down and left/right heads) with three linked adjustments, each in
 * thousandths of a percent.
 */
public class QuadArrow extends ShapeGeometry {
    // guides
    private double doubleAdj;
    private double halfRemaining;
    /**
     * Despite its name this is the length of each head, measured in from the shape edge: the left
     * head base sits at x = stemWidth and the bottom head base at y = height - stemWidth.
     */
    private double stemWidth;
    private double leftInnerX;
    private double rightInnerX;
    private double rightStemX;
    private double bottomStemY;
    private double innerLeftX;
    private double innerRightX;
    private double innerTopY;
    private double innerBottomY;
    private double topInnerY;
    private double bottomInnerY;
    /**
     * Despite its name this is an x offset from the left edge, used for the text box's left side
     * and to place rightCornerX.
     */
    private double cornerRadiusX;
    private double rightCornerX;

    // adjustment
    // Thousandths of a percent.
    private double firstAdj = 22500.0;
    // Thousandths of a percent.
    private double secondAdj = 22500.0;
    // Thousandths of a percent.
    private double thirdAdj = 22500.0;

    public QuadArrow() {
    }

    /**
     * Values are stored unclamped, so out-of-range input is accepted here and computeGuides clamps
     * local copies each time it runs.
     */
    public QuadArrow(double firstAdj, double secondAdj, double thirdAdj) {
        this.firstAdj = firstAdj;
        this.secondAdj = secondAdj;
        this.thirdAdj = thirdAdj;
    }

    /**
     * Missing keys keep the 22500 defaults, so a partial map only overrides the keys it holds.
     */
    public QuadArrow(Map adjustValues) {
        // Each value must be a Double or null: another boxed type such as Integer makes the cast
        // throw ClassCastException, and a null map throws NullPointerException.
        Double adj1 = (Double) adjustValues.get("adj1");
        if (adj1 != null) {
            this.firstAdj = adj1;
        }
        Double adj2 = (Double) adjustValues.get("adj2");
        if (adj2 != null) {
            this.secondAdj = adj2;
        }
        Double adj3 = (Double) adjustValues.get("adj3");
        if (adj3 != null) {
            this.thirdAdj = adj3;
        }
    }

    @Override
    public final void computeGuides() {
        double adj2 = this.secondAdj;
        // The second adjustment sets head half-width and is clamped first, because the other two
        // limits depend on it.
        if(adj2 < 0.0) {
            adj2 = 0.0;
        } else if(adj2 > 50000.0) {
            adj2 = 50000.0;
        }

        // Stem thickness may not exceed the full head width, so its limit is twice the clamped
        // second adjustment.
        this.doubleAdj = adj2 * 2.0 / 1.0;
        // With adj2 clamped to 0 this limit is 0 too, so adj1 is forced to 0 and the stem has no
        // thickness.
        double adj1 = this.firstAdj;
        if(adj1 < 0.0) {
            adj1 = 0.0;
        } else if(adj1 > this.doubleAdj) {
            adj1 = this.doubleAdj;
        }

        // What is left after both heads is split between the two head lengths, e.g. adj2 22500
        // leaves (100000 - 45000) / 2 = 27500.
        this.halfRemaining = (1.0E5 - this.doubleAdj) * 1.0 / 2.0;
        // A large adj2 shrinks this limit: adj2 50000 gives halfRemaining 0, which forces adj3,
        // and so every head length, to 0.
        double adj3 = this.thirdAdj;
        if(adj3 < 0.0) {
            adj3 = 0.0;
        } else if(adj3 > this.halfRemaining) {
            adj3 = this.halfRemaining;
        }

        // All three sizes scale from the shorter side, so the heads keep their proportions on wide
        // or tall shapes.
        this.stemWidth = Math.min(this.width, this.height) * adj3 / 1.0E5;
        // With width 200, height 100 and the defaults, the shorter side is 100, so stemWidth =
        // 22.5, headOffset = 22.5 and stemOffset below = 11.25; innerLeftX = 77.5 and innerRightX
        // = 122.5.
        double headOffset = Math.min(this.width, this.height) * adj2 / 1.0E5;
        this.innerLeftX = this.width / 2.0 + 0.0 - headOffset;
        this.innerRightX = this.width / 2.0 + headOffset - 0.0;
        // Stem thickness is halved (2.0E5) because it spreads equally either side of the centre
        // line.
        double stemOffset = Math.min(this.width, this.height) * adj1 / 2.0E5;
        this.leftInnerX = this.width / 2.0 + 0.0 - stemOffset;
        this.rightInnerX = this.width / 2.0 + stemOffset - 0.0;
        // The right and bottom head bases mirror the left and top ones at stemWidth from the far
        // edges, e.g. 200 - 22.5 = 177.5.
        this.rightStemX = this.width + 0.0 - this.stemWidth;
        this.innerTopY = this.height / 2.0 + 0.0 - headOffset;
        this.innerBottomY = this.height / 2.0 + headOffset - 0.0;
        this.topInnerY = this.height / 2.0 + 0.0 - stemOffset;
        this.bottomInnerY = this.height / 2.0 + stemOffset - 0.0;
        this.bottomStemY = this.height + 0.0 - this.stemWidth;
        // Where the stem meets the head slope; divides by headOffset, which is zero when the
        // second adjustment or a side is zero.
        this.cornerRadiusX = stemOffset * this.stemWidth / headOffset;
        this.rightCornerX = this.width + 0.0 - this.cornerRadiusX;
    }

    @Override
    public final Rect2 getTextRect() {
        // Text sits in the horizontal stem between the slope points, spanning the stem's height.
        return new Rect2((int) this.cornerRadiusX, (int) this.topInnerY, (int) this.rightCornerX, (int) this.bottomInnerY);
    }

    @Override
    public final List getPaths() {
        PathBuilder pathBuilder = new PathBuilder();
        // Outline goes clockwise from the left tip through the top, right and bottom heads in
        // turn.
        pathBuilder.add(new MoveTo(0.0, this.height / 2.0));
        // Each arm goes along a slanted head side to its base, steps in to the stem edge and runs
        // along the stem to the centre cross; the same pattern repeats for all four heads.
        pathBuilder.add(new LineTo(this.stemWidth, this.innerTopY));
        pathBuilder.add(new LineTo(this.stemWidth, this.topInnerY));
        pathBuilder.add(new LineTo(this.leftInnerX, this.topInnerY));
        pathBuilder.add(new LineTo(this.leftInnerX, this.stemWidth));
        pathBuilder.add(new LineTo(this.innerLeftX, this.stemWidth));
        pathBuilder.add(new LineTo(this.width / 2.0, 0.0));
        pathBuilder.add(new LineTo(this.innerRightX, this.stemWidth));
        pathBuilder.add(new LineTo(this.rightInnerX, this.stemWidth));
        pathBuilder.add(new LineTo(this.rightInnerX, this.topInnerY));
        pathBuilder.add(new LineTo(this.rightStemX, this.topInnerY));
        pathBuilder.add(new LineTo(this.rightStemX, this.innerTopY));
        pathBuilder.add(new LineTo(this.width, this.height / 2.0));
        pathBuilder.add(new LineTo(this.rightStemX, this.innerBottomY));
        pathBuilder.add(new LineTo(this.rightStemX, this.bottomInnerY));
        pathBuilder.add(new LineTo(this.rightInnerX, this.bottomInnerY));
        pathBuilder.add(new LineTo(this.rightInnerX, this.bottomStemY));
        pathBuilder.add(new LineTo(this.innerRightX, this.bottomStemY));
        pathBuilder.add(new LineTo(this.width / 2.0, this.height));
        pathBuilder.add(new LineTo(this.innerLeftX, this.bottomStemY));
        pathBuilder.add(new LineTo(this.leftInnerX, this.bottomStemY));
        pathBuilder.add(new LineTo(this.leftInnerX, this.bottomInnerY));
        pathBuilder.add(new LineTo(this.stemWidth, this.bottomInnerY));
        pathBuilder.add(new LineTo(this.stemWidth, this.innerBottomY));
        // ClosePath joins the left head's lower base point back to the left tip at (0, height /
        // 2).
        pathBuilder.add(new ClosePath());
        // Each call builds a new list and builder from the current guide values.
        List paths = new ArrayList();
        paths.add(pathBuilder);
        return paths;
    }

}
