/*
 * Describes a one-adjust preset made of two 90-degree arcs joined by a vertical line at x = width,
 * returned as a filled closed path and a stroked open path with the same commands. computeGuides
 * computes the cap for adj from the size, clamps adj, and stores the radius and text-box guides in
 * fields. getTextRect and getPaths only read those fields, so computeGuides must run after the
 * size is set and before them.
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
 * Single-adjustment arc preset with a filled pass and an unfilled outline pass, both using the
 * same arcs.
 */
public class RightBracket extends ShapeGeometry {

    /**
     * The default of 8333 makes the radius about one twelfth of the shorter side.
     */
    private double cornerAdjust = 8333;

    private double maxAdjust;

    private double bottomY;

    private double rightX;

    private double topY;

    private double cornerRadius;

    private double innerBottom;

    public RightBracket() {

    }

    public RightBracket(double cornerAdjust) {
        this();
        this.cornerAdjust = cornerAdjust;
    }

    /**
     * Reads only the key adj, unlike the two-value presets that use adj1 and adj2; a missing key
     * keeps the default.
     */
    public RightBracket(Map<String, Double> adjustmentValues) {
        this();
        Double adj = adjustmentValues.get("adj");
        if (adj != null) {
            cornerAdjust = adj;
        }
    }

    @Override
    public final void computeGuides() {
        // Upper limit for adj, scaled by height over the shorter side. Width 200, height 100 gives
        // 50000; width 100, height 200 gives 100000. A zero side divides by zero.
        maxAdjust = 50000 * height / Math.min(width, height);
        // Clamp to 0..maxAdjust, which must be computed first.
        final double adj;
        if (cornerAdjust < 0) {
            adj = 0;
        } else if (cornerAdjust > maxAdjust) {
            adj = maxAdjust;
        } else {
            adj = cornerAdjust;
        }

        // Shorter side 100 and adj 8333 give a radius of about 8.33.
        this.cornerRadius = Math.min(width, height) * adj / 100000;

        // The point where the straight segment ends, one radius above the bottom. Height 100 and a
        // radius of 8.33 give about 91.67.
        this.innerBottom = 0 + height - cornerRadius;

        // width * cos 45, about 0.7071 * width. Width 200 gives about 141.4.
        final double x = width * Math.cos(Math.toRadians(45));
        // y is about 0.7071 * cornerRadius, so topY and bottomY sit about 0.29 of a radius inside
        // the top and bottom edges. A radius of 8.33 puts topY near 2.44.
        final double y = cornerRadius * Math.sin(Math.toRadians(45));

        this.rightX = 0 + x - 0;
        this.topY = 0 + cornerRadius - y;
        this.bottomY = 0 + height + y - cornerRadius;
    }

    @Override
    public final Rect2 getTextRect() {
        // The casts truncate guide values toward zero.
        return new Rect2(0, (int) topY, (int) rightX, (int) bottomY);
    }

    @Override
    public final List<PathBuilder> getPaths() {
        List<PathBuilder> paths = new ArrayList<PathBuilder>();

        // arc angles are in 60000ths of a degree
        {
            // Fill-only pass: not stroked and not extruded.
            PathBuilder path = new PathBuilder();
            path.setExtrusionOk(false);
            path.setStroke(false);
            path.add(new MoveTo(0, 0));
            path.add(new ArcTo(0 + width, 0 + cornerRadius, (270.0 * 60000), (90.0 * 60000)));
            // In this fill pass, ClosePath then joins the last arc's end back to (0, 0), a step
            // the outline pass below omits.
            path.add(new LineTo(0 + width, 0 + innerBottom));
            path.add(new ArcTo(0 + width, 0 + cornerRadius, (0 * 60000), (90.0 * 60000)));
            path.add(new ClosePath());
            paths.add(path);
        }

        {
            // Stroked with no fill and no ClosePath, so the outline is left open.
            PathBuilder path = new PathBuilder();
            path.setFillMode(FillMode.None);
            path.add(new MoveTo(0, 0));
            path.add(new ArcTo(0 + width, 0 + cornerRadius, (270.0 * 60000), (90.0 * 60000)));
            path.add(new LineTo(0 + width, 0 + innerBottom));
            path.add(new ArcTo(0 + width, 0 + cornerRadius, (0 * 60000), (90.0 * 60000)));
            paths.add(path);
        }

        return paths;
    }

}
