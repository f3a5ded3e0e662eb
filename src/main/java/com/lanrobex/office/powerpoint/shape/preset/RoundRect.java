/*
 * Builds a rounded-rectangle outline and its text box from the shape's width and height.
 * computeGuides turns the corner adjustment into a radius and inset positions held in fields,
 * which getTextRect and getPaths then read, so it must run first or those fields stay zero.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RoundRect extends ShapeGeometry {

    /**
     * Corner radius as 100000ths of the shorter side; the default gives about a sixth.
     */
    private double cornerAdjust = 16667;

    private double cornerSize;

    private double innerRightX;

    private double innerBottomY;

    private double innerY;

    private double innerX;

    private double diagInset;

    public RoundRect() {

    }

    public RoundRect(double cornerAdjust) {
        this();
        this.cornerAdjust = cornerAdjust;
    }

    public RoundRect(Map<String, Double> adjustmentValues) {
        this();
        // Without an "adj" key the default stays.
        Double adj = adjustmentValues.get("adj");
        if (adj != null) {
            cornerAdjust = adj;
        }
    }

    @Override
    public final void computeGuides() {
        final double adj;
        if (cornerAdjust < 0) {
            adj = 0;
        } else if (cornerAdjust > 50000) {
            adj = 50000;
        } else {
            adj = cornerAdjust;
        }
        // Clamping at 50000 caps the radius at half the shorter side, so opposite arcs can meet
        // but not overlap; e.g. 200 by 100 with 16667 gives 16.667.
        this.cornerSize = Math.min(width, height) * adj / 100000;
        this.innerRightX = 0 + width - cornerSize;
        this.innerBottomY = 0 + height - cornerSize;

        // 0.29289 is about 1 minus √2/2, so this inset reaches each arc's 45-degree point; a
        // radius of 16.667 gives about 4.88.
        this.diagInset = 29289 * cornerSize / 100000;

        this.innerX = 0 + width - diagInset;
        this.innerY = 0 + height - diagInset;
    }

    @Override
    public final Rect2 getTextRect() {
        // Casting truncates, so the box can lose under one unit per side.
        return new Rect2((int) diagInset, (int) diagInset, (int) innerX, (int) innerY);
    }

    @Override
    public final List<PathBuilder> getPaths() {
        List<PathBuilder> paths = new ArrayList<PathBuilder>();
        PathBuilder path = new PathBuilder();
        // arc angles are in 60000ths of a degree
        path.add(new MoveTo(0, 0 + cornerSize));
        // Each arc uses the corner radius and sweeps 90 degrees, ending where the next straight
        // edge starts, going round clockwise from the top-left corner.
        path.add(new ArcTo((0 + cornerSize), (0 + cornerSize), (180.0 * 60000), (90.0 * 60000)));
        path.add(new LineTo(0 + innerRightX, 0));
        path.add(new ArcTo((0 + cornerSize), (0 + cornerSize), (270.0 * 60000), (90.0 * 60000)));
        path.add(new LineTo(0 + width, 0 + innerBottomY));
        path.add(new ArcTo((0 + cornerSize), (0 + cornerSize), (0.000000 * 60000), (90.0 * 60000)));
        path.add(new LineTo(0 + cornerSize, 0 + height));
        path.add(new ArcTo((0 + cornerSize), (0 + cornerSize), (90.0 * 60000), (90.0 * 60000)));
        path.add(new ClosePath());
        paths.add(path);
        return paths;
    }

}
