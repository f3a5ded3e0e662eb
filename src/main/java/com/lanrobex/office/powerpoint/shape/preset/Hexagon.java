/*
 * Draws a hexagon with pointed left and right ends and flat top and bottom edges. computeGuides
 * clamps the inset adjust value against a limit that grows with the aspect ratio. It then works
 * out the corner inset and vertical half-size and hands them to plus. plus stores the vertex
 * positions and a text box whose inset depends on the pinned value. getPaths and getTextRect only
 * read those fields, so computeGuides must run first.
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
 * 六边形
 */
public class Hexagon extends ShapeGeometry{
    /**
     * adj is the requested inset, vFactor scales the half-height, and maxAdj keeps the pin limit
     * for plus.
     */
    private double adj, vFactor, maxAdj;
    private double leftInset, rightX, topY, bottomY, textLeft, textRight, textTop, textBottom;

    public Hexagon() {
        // adj is in thousandths of a percent of the shorter side. The default vFactor times the 60
        // degree sine is about 100000, so the top and bottom edges reach the box edges.
        this.adj = 25000;
        this.vFactor = 115470;
    }

    public Hexagon(double adj, double vFactor) {
        this();
        this.adj = adj;
        this.vFactor = vFactor;
    }

    /**
     * Keys that are missing or null keep the defaults.
     */
    public Hexagon(Map<String, Double> map) {
        this();
        if (map.get("adj") != null)
            this.adj = map.get("adj");
        if (map.get("vf") != null)
            this.vFactor = map.get("vf");
    }

    @Override
    public final void computeGuides() {

        // The pin limit grows with the aspect ratio; a box of 200 by 100 allows adj up to 100000.
        maxAdj = 0 + 0 + 0 + width * (50000) / Math.min(width, height);

        // Only this local copy is clamped, so the stored adj keeps the requested value for the
        // next size.
        double adj = this.adj;
        double a1 = 0d;
        // Clamp adj to the range 0 to maxAdj so the slanted corners can never cross.
        if (adj < 0) {
            a1 = 0;
        } else if (adj > maxAdj) {
            // For a box taller than it is wide, maxAdj is 50000, so at the cap x1 is half the
            // width and the top and bottom edges shrink to a single point.
            a1 = maxAdj;
        } else {
            a1 = adj;
        }
        // The inset is measured against the shorter side; at min 100 with a1 = 25000 it is 25.
        double x1 = (Math.min(width, height) * a1) / 100000;
        // This local hides the maxAdj field and holds the vertical centre; plus still reads the
        // field through this.maxAdj.
        double maxAdj = 0 + 0 + height / 2;
        // With width 200, height 100 and the defaults, a2 is 50 * 1.1547 = 57.735 and x2 is about
        // 50, so topY comes out near 0 and bottomY near 100.
        double a2 = (maxAdj * vFactor) / 100000;
        double shd = Math.toRadians(60d);
        // Uses the 60 degree sine so the top and bottom edges fall where a regular hexagon would
        // put them.
        double x2 = (a2 * Math.sin(shd));
        plus(a1, x1, x2, width, height, maxAdj);
    }

    @Override
    public final Rect2 getTextRect() {
        return new Rect2((int) textLeft, (int) textTop, (int) textRight, (int) textBottom);
    }

    /**
     * The pinnedAdj argument must already be clamped, and this.maxAdj must be set first, because
     * the text inset depends on it.
     */
    private void plus(double pinnedAdj, double x1, double x2, double width, double height, double maxAdj) {
        leftInset = 0 + x1;
        rightX = 0 + width - x1;
        topY = 0 + maxAdj - x2;
        bottomY = 0 + maxAdj + x2 - 0;
        // 文本区域的内缩比例，取决于调整值与最大调整值一半的关系
        double maxAdj_1 = 0 + 0 + 0 + this.maxAdj * -1 / 2;
        // The sign of adj_2 shows whether the pinned value passes half the maximum, and each side
        // uses its own slope.
        double adj_2 = 0 + pinnedAdj + maxAdj_1 - 0;
        // For a 200 by 100 box this.maxAdj is 100000. pinnedAdj 25000 gives adj_2 = -25000, a1 =
        // 25000, a2 = 1 and a4 = 3. pinnedAdj 75000 gives adj_2 = 25000, a1 = 25000, a2 = 1.5 and
        // a4 = 5.5.
        double a1 = (adj_2 > 0 ? maxAdj_1 : 0) + pinnedAdj;
        // Both branches give a4 = 4 at exactly half of maxAdj, so the text inset moves without a
        // jump, going from 2 at pinnedAdj 0 to 7 at maxAdj.
        double a2 = (a1 / maxAdj_1) * (adj_2 > 0 ? 3 : 2) / -1;
        double a3 = 0 + (adj_2 > 0 ? 4 : 2) + a2;
        double a4 = a3 - 0;
        // a4 counts twenty-fourths of the size; at a4 = 2 on a width of 240, the text starts 20 in
        // from the left.
        textLeft = (width * a4) / 24;
        textTop = (height * a4) / 24;
        textRight = 0 + width - textLeft;
        textBottom = 0 + height - textTop;
    }

    @Override
    public final List<PathBuilder> getPaths() {
        List<PathBuilder> paths = new ArrayList<PathBuilder>();

        PathBuilder path = new PathBuilder();
        // The side points sit at height / 2, the same centre used for topY and bottomY, so the
        // outline stays symmetric top to bottom.
        path.add(new MoveTo(0, height / 2));
        path.add(new LineTo(leftInset, topY));
        path.add(new LineTo(rightX, topY));
        path.add(new LineTo(width, height / 2));
        path.add(new LineTo(rightX, bottomY));
        path.add(new LineTo(leftInset, bottomY));
        path.add(new ClosePath());
        paths.add(path);

        return paths;
    }
}
