/*
 * Builds a four-pointed arrow whose four stems meet a rectangular centre box that holds the text.
 * computeGuides clamps the four adjustments in dependency order, scales head sizes and stem
 * thickness from the shorter side and the box from width and height separately, and stores the
 * coordinates in guide fields. getTextRect and getPaths only read those fields, so computeGuides
 * must run after the size and adjustments are set and before either is called. getPaths returns
 * one builder holding a single closed outline.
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
 * Four-headed arrow with an extra adjustment that sets a central text box between the four stems.
 */
public class QuadArrowCallout extends ShapeGeometry {
    // guides
    private double doubleAdj;
    private double halfRemainder;
    /**
     * Despite its name this is the head length, the distance from each outer edge to its head
     * base, e.g. the left head base is at x = stemWidth.
     */
    private double stemWidth;
    private double innerLeftX;
    /**
     * leftX, rightX, topY and bottomY are the centre box edges; the outer fields are head base
     * ends and the inner fields are stem edges.
     */
    private double leftX;
    private double rightX;
    private double outerLeftX;
    private double outerRightX;
    private double outerTopY;
    private double outerBottomY;
    private double rightStemX;
    private double bottomStemY;
    private double topY;
    private double bottomY;
    private double innerTopY;
    private double innerBottomY;
    /**
     * clampedAdj1 and remainingAdj3 hold intermediate clamp values; only computeGuides reads them.
     */
    private double clampedAdj1;
    private double remainingAdj3;
    private double innerRightX;

    // adjustment
    // Thousandths of a percent.
    private double firstAdj = 18515.0;
    // Thousandths of a percent.
    private double secondAdj = 18515.0;
    // Thousandths of a percent.
    private double thirdAdj = 18515.0;
    // Thousandths of a percent.
    private double fourthAdj = 48123.0;

    public QuadArrowCallout() {
    }

    /**
     * Values are stored as given; computeGuides applies every clamp to local copies.
     */
    public QuadArrowCallout(double firstAdj, double secondAdj, double thirdAdj, double fourthAdj) {
        this.firstAdj = firstAdj;
        this.secondAdj = secondAdj;
        this.thirdAdj = thirdAdj;
        this.fourthAdj = fourthAdj;
    }

    /**
     * Each of the four keys is optional; absent ones keep their defaults.
     */
    public QuadArrowCallout(Map adjustValues) {
        // Each present value must be a Double; any other type fails the cast with
        // ClassCastException, and a null map throws NullPointerException.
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
        Double adj4 = (Double) adjustValues.get("adj4");
        if (adj4 != null) {
            this.fourthAdj = adj4;
        }
    }

    @Override
    public final void computeGuides() {
        // Head half-width is clamped first; stem thickness and head length limits are derived from
        // it.
        double bvOut = this.secondAdj;
        if (bvOut < 0.0) {
            bvOut = 0.0;
        } else if (bvOut > 50000.0) {
            bvOut = 50000.0;
        }

        this.doubleAdj = bvOut * 2.0 / 1.0;

        // Stem thickness may be at most twice the head half-width, so the stem never exceeds the
        // full head width; adj2 0 forces it to 0.
        double bvIn = this.firstAdj;
        if (bvIn < 0.0) {
            bvIn = 0.0;
        } else if (bvIn > doubleAdj) {
            bvIn = this.doubleAdj;
        }

        this.clampedAdj1 = bvIn;
        // Head length is capped so two opposite heads fit the shorter side, e.g. adj2 18515 leaves
        // 31485.
        this.halfRemainder = 50000.0 - bvOut;
        double adj3 = this.thirdAdj;
        if (adj3 < 0.0) {
            adj3 = 0.0;
        } else if (adj3 > halfRemainder) {
            adj3 = this.halfRemainder;
        }

        // Room left after both head lengths, e.g. adj3 18515 leaves 100000 - 37030 = 62970.
        this.remainingAdj3 = 1.0E5 - adj3 * 2.0 / 1.0;
        // The range for adj4 is never empty: adj3 is at most 50000 - adj2, so remainingAdj3 is at
        // least 2 * adj2, the same cap that bounds clampedAdj1. With the defaults the range is
        // 18515 to 62970, so 48123 is kept.
        double adj4 = this.fourthAdj;
        // The centre box is at least as wide as the stem and at most the room between opposite
        // heads; if the stem exceeds that room the upper bound is never applied.
        if (adj4 < clampedAdj1) {
            adj4 = this.clampedAdj1;
        } else if (adj4 > this.remainingAdj3) {
            adj4 = this.remainingAdj3;
        }

        // Despite its name this is the head half-width offset taken from the second adjustment.
        double adj3Offset = Math.min(this.width, this.height) * bvOut / 1.0E5;

        double stemOffset = Math.min(this.width, this.height) * this.clampedAdj1 / 2.0E5;

        this.stemWidth = Math.min(this.width, this.height) * adj3 / 1.0E5;
        // Unlike the other sizes, the centre box scales with width and height separately, so it
        // stays proportional to the shape.
        double textHalfWidth = this.width * adj4 / 2.0E5;
        double textHalfHeight = this.height * adj4 / 2.0E5;

        // Right and bottom head bases sit stemWidth in from the far edges, e.g. 200 - 18.515 =
        // 181.485.
        this.rightStemX = this.width + 0.0 - this.stemWidth;
        // Because adj4 is at least clampedAdj1 and each side is at least the shorter side, the box
        // half-sizes are never smaller than stemOffset, so leftX <= innerLeftX and topY <=
        // innerTopY and the box steps in the path never fold back.
        this.leftX = this.width / 2.0 + 0.0 - textHalfWidth;
        this.rightX = this.width / 2.0 + textHalfWidth - 0.0;
        this.outerLeftX = this.width / 2.0 + 0.0 - adj3Offset;
        this.outerRightX = this.width / 2.0 + adj3Offset - 0.0;
        this.innerLeftX = this.width / 2.0 + 0.0 - stemOffset;
        this.innerRightX = this.width / 2.0 + stemOffset - 0.0;
        this.bottomStemY = this.height + 0.0 - this.stemWidth;
        this.topY = this.height / 2.0 + 0.0 - textHalfHeight;
        this.bottomY = this.height / 2.0 + textHalfHeight - 0.0;
        this.outerTopY = this.height / 2.0 + 0.0 - adj3Offset;
        this.outerBottomY = this.height / 2.0 + adj3Offset - 0.0;
        this.innerTopY = this.height / 2.0 + 0.0 - stemOffset;
        this.innerBottomY = this.height / 2.0 + stemOffset - 0.0;
    }

    /**
     * The int casts truncate, so the example box becomes (51, 25) to (148, 74).
     */
    @Override
    public final Rect2 getTextRect() {
        // Text uses the central box, which may be wider than the stems.
        return new Rect2((int) this.leftX, (int) this.topY, (int) this.rightX, (int) this.bottomY);
    }

    @Override
    public final List getPaths() {
        PathBuilder pathBuilder = new PathBuilder();
        // Outline goes clockwise from the left tip; each arm steps out from stem to centre box and
        // back.
        pathBuilder.add(new MoveTo(0.0, this.height / 2.0));
        // Around each arm the points run head base, stem edge, box edge, box corner, then along
        // the next stem edge out to the next head.
        pathBuilder.add(new LineTo(this.stemWidth, this.outerTopY));
        pathBuilder.add(new LineTo(this.stemWidth, this.innerTopY));
        pathBuilder.add(new LineTo(this.leftX, this.innerTopY));
        pathBuilder.add(new LineTo(this.leftX, this.topY));
        pathBuilder.add(new LineTo(this.innerLeftX, this.topY));
        pathBuilder.add(new LineTo(this.innerLeftX, this.stemWidth));
        pathBuilder.add(new LineTo(this.outerLeftX, this.stemWidth));
        pathBuilder.add(new LineTo(this.width / 2.0, 0.0));
        pathBuilder.add(new LineTo(this.outerRightX, this.stemWidth));
        pathBuilder.add(new LineTo(this.innerRightX, this.stemWidth));
        pathBuilder.add(new LineTo(this.innerRightX, this.topY));
        pathBuilder.add(new LineTo(this.rightX, this.topY));
        pathBuilder.add(new LineTo(this.rightX, this.innerTopY));
        pathBuilder.add(new LineTo(this.rightStemX, this.innerTopY));
        pathBuilder.add(new LineTo(this.rightStemX, this.outerTopY));
        pathBuilder.add(new LineTo(this.width, this.height / 2.0));
        pathBuilder.add(new LineTo(this.rightStemX, this.outerBottomY));
        pathBuilder.add(new LineTo(this.rightStemX, this.innerBottomY));
        pathBuilder.add(new LineTo(this.rightX, this.innerBottomY));
        pathBuilder.add(new LineTo(this.rightX, this.bottomY));
        pathBuilder.add(new LineTo(this.innerRightX, this.bottomY));
        pathBuilder.add(new LineTo(this.innerRightX, this.bottomStemY));
        pathBuilder.add(new LineTo(this.outerRightX, this.bottomStemY));
        pathBuilder.add(new LineTo(this.width / 2.0, this.height));
        pathBuilder.add(new LineTo(this.outerLeftX, this.bottomStemY));
        pathBuilder.add(new LineTo(this.innerLeftX, this.bottomStemY));
        pathBuilder.add(new LineTo(this.innerLeftX, this.bottomY));
        pathBuilder.add(new LineTo(this.leftX, this.bottomY));
        pathBuilder.add(new LineTo(this.leftX, this.innerBottomY));
        pathBuilder.add(new LineTo(this.stemWidth, this.innerBottomY));
        pathBuilder.add(new LineTo(this.stemWidth, this.outerBottomY));
        // ClosePath returns from the left head's lower base to the left tip at (0, height / 2).
        pathBuilder.add(new ClosePath());

        // Each call builds a new list and builder from the current guide values.
        List paths = new ArrayList();
        paths.add(pathBuilder);
        return paths;
    }
}
