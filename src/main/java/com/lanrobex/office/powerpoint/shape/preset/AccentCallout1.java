/*
 * Builds a callout with a single leader segment: a filled box that is not stroked, a stroked
 * vertical line at leftX, and a stroked segment from (leftX, topY) to (rightX, bottomY). Four
 * adjusts in 1/100000 units are scaled by width and height in computeGuides, and getPaths reads
 * the results, so computeGuides must run first.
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
import java.util.Map;

/**
 * 带竖线的标注
 */
public class AccentCallout1 extends ShapeGeometry {

    /**
     * Each adjustment is in thousandths of a percent of the box; negative values put points
     * outside it on the left or top.
     */
    private double adj1, adj2, adj3, adj4;
    /**
     * Guides written by computeGuides: topY from adj1, leftX from adj2, bottomY from adj3 and
     * rightX from adj4.
     */
    private double topY, leftX, bottomY, rightX;

    public AccentCallout1() {
        this.adj1 = 18750;
        this.adj2 = -8333;
        this.adj3 = 112500;
        this.adj4 = -38333;
    }

    /**
     * Every default assigned by this() is overwritten here.
     */
    public AccentCallout1(double adj1, double adj2, double adj3, double adj4) {
        this();
        this.adj1 = adj1;
        this.adj2 = adj2;
        this.adj3 = adj3;
        this.adj4 = adj4;
    }

    /**
     * Keys that are missing or null keep the defaults.
     */
    public AccentCallout1(Map<String, Double> map) {
        // Each key is looked up twice. The null check matters because assigning a null Double to a
        // double field would throw NullPointerException on unboxing.
        this();
        if (map.get("adj1") != null)
            this.adj1 = map.get("adj1");
        if (map.get("adj2") != null)
            this.adj2 = map.get("adj2");
        if (map.get("adj3") != null)
            this.adj3 = map.get("adj3");
        if (map.get("adj4") != null)
            this.adj4 = map.get("adj4");
    }

    /**
     * Example with width 300 and height 200: topY = 37.5, leftX = 300*-8333/100000 = -24.999,
     * bottomY = 225 and rightX = -114.999, so the segment ends below and to the left of the box.
     */
    @Override
    public final void computeGuides() {
        topY = (height * adj1) / 100000;
        leftX = (width * adj2) / 100000;
        bottomY = (height * adj3) / 100000;
        rightX = (width * adj4) / 100000;
    }

    @Override
    public final Rect2 getTextRect() {
        // Text fills the whole box whatever the adjustments are.
        return new Rect2(0, 0, (int) width, (int) height);
    }

    @Override
    public final List<PathBuilder> getPaths() {
        // The list order is the fill body, then the vertical line, then the connector.
        List<PathBuilder> paths = new ArrayList<PathBuilder>();

        PathBuilder path = new PathBuilder();
        // This first path has no stroke, so it only fills the shape's body.
        path.setStroke(false);
        path.setFill(true);
        path.add(new MoveTo(0, 0));
        path.add(new LineTo(width, 0));
        path.add(new LineTo(width, height));
        path.add(new LineTo(0, height));
        path.add(new ClosePath());
        paths.add(path);

        // The variable is reused for each new builder; the earlier builder is already stored in
        // the list, so it is not lost.
        path = new PathBuilder();
        path.setStroke(true);
        path.setFillMode(FillMode.None);
        // ClosePath comes straight after MoveTo here, so the LineTo then draws from the point that
        // was closed.
        path.add(new MoveTo(leftX, 0));
        path.add(new ClosePath());
        path.add(new LineTo(leftX, height));
        paths.add(path);

        path = new PathBuilder();
        path.setStroke(true);
        path.setFillMode(FillMode.None);
        // This connector goes from the top of the vertical line to the adjusted point, which is
        // below and left of the box by default.
        path.add(new MoveTo(leftX, topY));
        // There is no ClosePath, so only this one open segment is stroked.
        path.add(new LineTo(rightX, bottomY));
        paths.add(path);

        return paths;
    }

}
