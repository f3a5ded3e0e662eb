/*
 * Describes a face-shaped preset as four paths. computeGuides clamps the adjustment and turns the
 * inherited width and height into coordinate fields. getTextRect and getPaths only read those
 * fields, so computeGuides must run first and again after the bounds or the adjustment change. The
 * adjustment moves only the mouth curve; the eyes, the outline and the text box depend on the
 * bounds alone.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.QuadBezToCommand;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Face-like preset: a filled ellipse, two small circles, a quadratic curve and an ellipse outline,
 * in that paint order. The adjustment is limited to +-4653.
 */
public class SmileyFace extends ShapeGeometry {

    /**
     * Raw adjustment as given to a constructor; computeGuides clamps a local copy, so this field
     * keeps any out-of-range value.
     */
    private double adjust = 4653;

    private double outerLeftX;

    private double lowerY;

    private double leftInnerX;

    private double topInnerY;

    private double innerRightX;

    private double outerRightX;

    /**
     * lowerDepthY is the y of the mouth's control point, which the curve pulls toward but does not
     * reach.
     */
    private double lowerDepthY;

    /**
     * midY is where the mouth's midpoint lands. A quadratic curve at t = 0.5 is a quarter of each
     * end plus half the control point, and (lowerY + lowerDepthY) / 2 works out to exactly midY,
     * for example (15510 + 19530) / 2 = 17520.
     */
    private double midY;

    private double leftX;

    private double topY;

    private double bottomY;

    /**
     * shortInsetX and shortInsetY are the eye radii along x and y.
     */
    private double shortInsetX;

    private double shortInsetY;

    private double rightX;

    public SmileyFace() {

    }

    public SmileyFace(double adjust) {
        this();
        this.adjust = adjust;
    }

    /**
     * A null map throws NullPointerException; a missing "adj" key keeps the default 4653.
     */
    public SmileyFace(Map<String, Double> adjustmentValues) {
        this();
        Double adj = adjustmentValues.get("adj");
        if (adj != null) {
            adjust = adj;
        }
    }

    /**
     * Recomputes every guide field from scratch on each call; no guide depends on the result of an
     * earlier call.
     */
    @Override
    public final void computeGuides() {
        final double adj;
        final double adjMin = -4653;
        final double adjMax = 4653;
        // Clamp to -4653..4653. The sign decides which way the curve bows.
        if (adjust < adjMin) {
            adj = adjMin;
        } else if (adjust > adjMax) {
            adj = adjMax;
        } else {
            adj = adjust;
        }

        // Feature positions are fractions of a 21600-unit grid scaled to the bounds.
        this.outerLeftX = 0 + width * 4969 / 21699;
        this.leftInnerX = 0 + width * 6215 / 21600;
        this.innerRightX = 0 + width * 13135 / 21600;
        this.outerRightX = 0 + width * 16640 / 21600;

        this.topInnerY = 0 + height * 7570 / 21600;
        // lowerY and midY straddle 16515/21600 of the height by adj * height / 100000. Height
        // 21600 with adj 4653 gives an offset of about 1005: lowerY about 15510 and midY about
        // 17520.
        this.lowerY = 0 + height * 16515 / 21600 - adj * height / 100000;
        this.midY = 0 + height * 16515 / 21600 + adj * height / 100000;
        // The control point goes a further 2 * adj * height / 100000 past midY. This is about
        // 19530 in the same example, so a negative adj bends the curve upward.
        this.lowerDepthY = 0 + this.midY + adj * height / 50000;

        // The 45-degree points of the ellipse; they bound the text box inscribed in it.
        final double x = width / 2 * Math.cos(Math.toRadians(45));
        final double y = height / 2 * Math.sin(Math.toRadians(45));

        // Example: width 200 gives x about 70.7, so leftX is about 29.3 and rightX about 170.7.
        this.leftX = 0 + width / 2 - x;
        this.rightX = 0 + width / 2 + x;

        this.topY = 0 + height / 2 - y;
        this.bottomY = 0 + height / 2 + y;

        // The circles' radii are 1125/21600 of each side, so they stay elliptical on non-square
        // bounds.
        this.shortInsetX = width * 1125 / 21600;
        this.shortInsetY = height * 1125 / 21600;
    }

    @Override
    public final Rect2 getTextRect() {
        // The casts truncate toward zero, so with width 200 the box runs from 29 to 170 in x.
        return new Rect2((int) leftX, (int) topY, (int) rightX, (int) bottomY);
    }

    @Override
    public final List<PathBuilder> getPaths() {
        List<PathBuilder> paths = new ArrayList<PathBuilder>();
        // arc angles are in 60000ths of a degree
        {
            // Fill-only ellipse: a full 360-degree sweep from the leftmost point, without stroke
            // or extrusion.
            PathBuilder p = new PathBuilder();
            p.setExtrusionOk(false);
            p.setStroke(false);

            // The move point is the ellipse's leftmost point because the arc starts at 180
            // degrees; with radii width/2 and height/2 the full sweep traces the ellipse inscribed
            // in the bounds.
            p.add(new MoveTo(0, 0 + height / 2));
            p.add(new ArcTo(0 + width / 2, 0 + height / 2, (180.0 * 60000), (360.0 * 60000)));
            p.add(new ClosePath());
            paths.add(p);
        }

        {
            PathBuilder p = new PathBuilder();
            p.setExtrusionOk(false);
            // Both circles are subpaths of one path and share the DarkenLess fill mode.
            p.setFillMode(FillMode.DarkenLess);
            {
                // Each eye starts at its leftmost point, as the outer ellipse does, so its center
                // lies shortInsetX to the right of the move point; the full 360-degree sweep
                // returns to that point without a ClosePath.
                p.add(new MoveTo(0 + leftInnerX, 0 + topInnerY));
                p.add(new ArcTo(0 + shortInsetX, 0 + shortInsetY, (180.0 * 60000), (360.0 * 60000)));
            }
            {
                p.add(new MoveTo(0 + innerRightX, 0 + topInnerY));
                p.add(new ArcTo(0 + shortInsetX, 0 + shortInsetY, (180.0 * 60000), (360.0 * 60000)));
            }
            paths.add(p);
        }

        {
            PathBuilder p = new PathBuilder();
            p.setExtrusionOk(false);
            // Stroke-only curve: the fill mode is None and there is no ClosePath.
            p.setFillMode(FillMode.None);
            // The mouth's ends sit at outerLeftX and outerRightX on lowerY, and its control point
            // is centered at width/2.
            p.add(new MoveTo(0 + outerLeftX, 0 + lowerY));
            p.add(new QuadBezToCommand(0 + width / 2, 0 + lowerDepthY, 0 + outerRightX, 0 + lowerY));
            paths.add(p);
        }

        {
            PathBuilder path = new PathBuilder();
            // Last path, so the ellipse outline is drawn over everything else.
            path.setFillMode(FillMode.None);
            path.add(new MoveTo(0, 0 + height / 2));
            path.add(new ArcTo(0 + width / 2, 0 + height / 2, (180.0 * 60000), (360.0 * 60000)));
            path.add(new ClosePath());
            paths.add(path);
        }

        return paths;
    }

}
