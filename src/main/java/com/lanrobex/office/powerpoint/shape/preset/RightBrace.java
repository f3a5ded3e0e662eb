/*
 * Describes a two-path preset made of 90-degree arcs and two vertical lines, built from two adjust
 * values in 100000ths. computeGuides clamps adj2 first and derives adj1's cap from it. It then
 * stores the radius, the depth and the text-box guides in fields that getTextRect and getPaths
 * read, so it must run before either of them. getPaths returns a filled, closed path and a
 * stroked, open path with identical commands, so the fill and the outline share one geometry.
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
 * Ribbon-like preset. Two adjustments in 100000ths: adj1 sets the corner arc radius and adj2 sets
 * the depth. The shape is drawn twice: once as a fill and once as an outline.
 */
public class RightBrace extends ShapeGeometry {
    /**
     * The default of 8333 makes cornerRadius about one twelfth of the shorter side.
     */
    private double cornerAdjust = 8333;

    /**
     * The default of 50000 puts ribbonDepth at half the height.
     */
    private double spanAdjust = 50000;

    private double topY;

    private double maxAdjust;

    private double bottomY;

    private double ribbonDepth;

    private double cornerRadius;

    private double leftX;

    private double innerLeftX;

    private double innerBottom;

    public RightBrace() {

    }

    public RightBrace(double cornerAdjust, double spanAdjust) {
        this();
        this.cornerAdjust = cornerAdjust;
        this.spanAdjust = spanAdjust;
    }

    /**
     * Only the keys adj1 and adj2 are read; a missing key leaves the matching default in place.
     */
    public RightBrace(Map<String, Double> adjustmentValues) {
        this();
        Double adj1 = adjustmentValues.get("adj1");
        if (adj1 != null) {
            cornerAdjust = adj1;
        }
        Double adj2 = adjustmentValues.get("adj2");
        if (adj2 != null) {
            spanAdjust = adj2;
        }
    }

    @Override
    public final void computeGuides() {

        // Clamp adj2 to 0..100000, because the next line's upper limit for adj1 depends on it.
        final double adj2;
        if (spanAdjust < 0) {
            adj2 = 0;
        } else if (spanAdjust > 100000) {
            adj2 = 100000;
        } else {
            adj2 = spanAdjust;
        }

        // Upper limit for adj1, so it must be computed before adj1 is clamped. For example,
        // adj2=50000 with width 200 and height 100 gives min(50000,50000)/2*100/100 = 25000. A
        // zero width or height divides by zero here, giving infinity or NaN rather than an
        // exception.
        maxAdjust = Math.min(100000 - adj2, adj2) * 1 / 2 * height / Math.min(width, height);

        // Clamp adj1 to 0..maxAdjust. A negative maxAdjust makes the second branch win for any
        // non-negative input.
        final double adj1;
        if (cornerAdjust < 0) {
            adj1 = 0;
        } else if (cornerAdjust > maxAdjust) {
            adj1 = maxAdjust;
        } else {
            adj1 = cornerAdjust;
        }

        // Scales with the shorter side. Width 200, height 100 and adj1 8333 give a radius of about
        // 8.33.
        cornerRadius = Math.min(width, height) * adj1 / 100000;
        // Scales with height only. Height 100 and adj2 50000 give 50.
        ribbonDepth = adj2 * height / 100000;

        // Used as a y coordinate in getPaths: the end of the upper straight segment, one radius
        // above ribbonDepth. Height 100, adj2 50000 and a radius of about 8.33 give about 41.67.
        innerLeftX = 0 + ribbonDepth - cornerRadius;
        // The end of the lower straight segment, one radius above the bottom edge. Height 100 and
        // a radius of 8.33 give about 91.67.
        innerBottom = 0 + height - cornerRadius;

        // About 0.7071 * width/2, the x of the 45-degree point on an ellipse of half-width
        // width/2.
        final double dx1 = width / 2 * Math.cos(Math.toRadians(45));
        // dy1 is about 0.7071 * cornerRadius; a radius of 8.33 gives about 5.89.
        final double dy1 = cornerRadius * Math.sin(Math.toRadians(45));

        // Right edge of the text box. Width 200 gives about 70.7.
        leftX = 0 + dx1 - 0;
        // topY and bottomY sit about 0.29 * cornerRadius inside the top and bottom edges.
        topY = 0 + cornerRadius - dy1;
        bottomY = 0 + height + dy1 - cornerRadius;

    }

    @Override
    public final Rect2 getTextRect() {
        // The casts truncate toward zero, so fractional guide values lose their fraction.
        return new Rect2(0, (int) topY, (int) leftX, (int) bottomY);
    }

    @Override
    public final List<PathBuilder> getPaths() {
        List<PathBuilder> paths = new ArrayList<PathBuilder>();

        // arc angles are in 60000ths of a degree
        {
            // Fill-only pass: no stroke and no extrusion. The outline is drawn by the second path.
            PathBuilder path = new PathBuilder();
            path.setExtrusionOk(false);
            path.setStroke(false);

            path.add(new MoveTo(0, 0));
            path.add(new ArcTo(0 + width / 2, 0 + cornerRadius, 270.0 * 60000, 90.0 * 60000));
            // The commands run top to bottom: an arc, a line down to innerLeftX, two arcs with
            // negative sweeps that reverse direction around the depth point, a line to innerBottom
            // and a final arc.
            path.add(new LineTo(0 + width / 2, 0 + innerLeftX));
            path.add(new ArcTo(0 + width / 2, 0 + cornerRadius, 180.0 * 60000, -90.0 * 60000));
            path.add(new ArcTo(0 + width / 2, 0 + cornerRadius, 270.0 * 60000, -90.0 * 60000));
            path.add(new LineTo(0 + width / 2, 0 + innerBottom));
            path.add(new ArcTo(0 + width / 2, 0 + cornerRadius, 0 * 60000, 90.0 * 60000));
            path.add(new ClosePath());
            paths.add(path);
        }

        {
            // Stroke-only pass with the same commands but no ClosePath, so the outline stays open
            // at the start point.
            PathBuilder path = new PathBuilder();

            path.setFillMode(FillMode.None);

            path.add(new MoveTo(0, 0));
            path.add(new ArcTo(0 + width / 2, 0 + cornerRadius, (270.0 * 60000), (90.0 * 60000)));
            path.add(new LineTo(0 + width / 2, 0 + innerLeftX));
            path.add(new ArcTo(0 + width / 2, 0 + cornerRadius, (180.0 * 60000), (-90.0 * 60000)));
            path.add(new ArcTo(0 + width / 2, 0 + cornerRadius, (270.0 * 60000), (-90.0 * 60000)));
            path.add(new LineTo(0 + width / 2, 0 + innerBottom));
            path.add(new ArcTo(0 + width / 2, 0 + cornerRadius, (0 * 60000), (90.0 * 60000)));

            // Added second, so the list order is the fill pass first and then the outline pass.
            paths.add(path);
        }

        return paths;
    }

}
