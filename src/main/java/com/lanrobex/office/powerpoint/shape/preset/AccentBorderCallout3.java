/*
 * Builds the geometry of a bordered callout: a filled rectangle that is not stroked, a vertical
 * bar at x1, and an open leader of three segments through four points. Eight adjust values come
 * from the defaults, the explicit constructor or a map. computeGuides scales them by the current
 * width and height into x1..x4 and y1..y4, and getPaths reads those fields to build three
 * PathBuilder objects. computeGuides therefore has to run after width and height are set and
 * before getPaths; otherwise the paths use stale guides, or 0.0 if it never ran.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

/**
 * Rectangle callout with a vertical accent bar at x1 and a three-segment leader through four
 * points scaled from eight adjusts.
 */
public class AccentBorderCallout3 extends ShapeGeometry
{
    /**
     * Raw adjusts in units of 1/100000. Odd-numbered ones scale the height and even-numbered ones
     * scale the width, and only computeGuides reads them.
     */
    private double adj8;
    private double adj7;
    private double adj6;
    private double adj5;
    private double adj4;
    private double adj3;
    private double adj2;
    private double adj1;
    /**
     * Guide points in shape coordinates, where point n is (xn, yn). computeGuides writes them and
     * getPaths reads them.
     */
    private double y1;
    private double x1;
    private double y2;
    private double x2;
    private double y3;
    private double x3;
    private double y4;
    private double x4;

    /**
     * Sets the defaults that the other two constructors start from through this().
     */
    public AccentBorderCallout3()
    {
        this.adj1 = 18750.0D;
        // Negative adjusts place callout points outside the box, left of or above it; adj7 above
        // 100000 places one below it.
        this.adj2 = -8333.0D;
        this.adj3 = 18750.0D;
        this.adj4 = -16667.0D;
        this.adj5 = 100000.0D;
        this.adj6 = -16667.0D;
        this.adj7 = 112963.0D;
        this.adj8 = -8333.0D;
    }
    
    /**
     * this() first assigns the defaults, and every one of them is then overwritten, so no range
     * check or clamping applies.
     */
    public AccentBorderCallout3(double adj1, double adj2, double adj3, double adj4,
    		double adj5, double adj6, double adj7, double adj8)
    {
        this();
        this.adj1 = adj1;
        this.adj2 = adj2;
        this.adj3 = adj3;
        this.adj4 = adj4;
        this.adj5 = adj5;
        this.adj6 = adj6;
        this.adj7 = adj7;
        this.adj8 = adj8;
    }
    
    /**
     * The map is raw and each value is cast to Double, so a value of another type such as Integer
     * throws ClassCastException. A null map throws NullPointerException at the first get.
     */
    public AccentBorderCallout3(Map adjusts)
    {
        this();
        // Each key is optional and independent; absent keys leave the matching default from
        // this().
        Double adj1 = (Double) adjusts.get("adj1");
        if (adj1 != null)
        {
            this.adj1 = adj1;
        }
        Double adj2 = (Double) adjusts.get("adj2");
        if (adj2 != null)
        {
            this.adj2 = adj2;
        }
        Double adj3 = (Double) adjusts.get("adj3");
        if (adj3 != null)
        {
            this.adj3 = adj3;
        }
        Double adj4 = (Double) adjusts.get("adj4");
        if (adj4 != null)
        {
            this.adj4 = adj4;
        }
        Double adj5 = (Double) adjusts.get("adj5");
        if (adj5 != null)
        {
            this.adj5 = adj5;
        }
        Double adj6 = (Double) adjusts.get("adj6");
        if (adj6 != null)
        {
            this.adj6 = adj6;
        }
        Double adj7 = (Double) adjusts.get("adj7");
        if (adj7 != null)
        {
            this.adj7 = adj7;
        }
        Double adj8 = (Double) adjusts.get("adj8");
        if (adj8 != null)
        {
            this.adj8 = adj8;
        }
    }
    
    /**
     * Example with width 120 and height 80: y1 = 80*18750/100000 = 15 and x1 = 120*-8333/100000 =
     * -9.9996. With the default adj7, y4 = 80*112963/100000 = 90.37, which is 10.37 below the
     * bottom edge.
     */
    @Override
    public final void computeGuides()
    {
        // No clamping here, so any adjust value, including negative or above 100000, maps straight
        // to a coordinate.
        this.y1 = (this.height * this.adj1 / 100000.0D);
        this.x1 = (this.width * this.adj2 / 100000.0D);
        this.y2 = (this.height * this.adj3 / 100000.0D);
        this.x2 = (this.width * this.adj4 / 100000.0D);
        this.y3 = (this.height * this.adj5 / 100000.0D);
        this.x3 = (this.width * this.adj6 / 100000.0D);
        this.y4 = (this.height * this.adj7 / 100000.0D);
        this.x4 = (this.width * this.adj8 / 100000.0D);
    }

    /**
     * The text area is always the whole box and ignores the adjusts; the int casts truncate, so a
     * width of 99.9 becomes 99.
     */
    @Override
    public final Rect2 getTextRect()
    {
        return new Rect2(0, 0, (int)this.width, (int)this.height);
    }

    @Override
    public final List getPaths()
    {
        // A new list and new builders are made on every call, so each call reflects the guides as
        // they stand at that moment.
        List<PathBuilder> lst = new ArrayList<PathBuilder>();
        // Box path: the four corners of the full rectangle, starting at (0, 0), closed so it can
        // be filled.
        PathBuilder nPath0 = new PathBuilder();
        // The background box is filled but not stroked; only the bar and leader are outlined.
        nPath0.setExtrusionOk(false);
        nPath0.setStroke(false);
        nPath0.add(new MoveTo(0.0D, 0.0D));
        nPath0.add(new LineTo(this.width, 0.0D));
        nPath0.add(new LineTo(this.width, this.height));
        nPath0.add(new LineTo(0.0D, this.height));
        nPath0.add(new ClosePath());
        lst.add(nPath0);
        // Bar path: a vertical line at x = x1 spanning the full height; with the default adj2 it
        // sits left of the box.
        PathBuilder nPath1 = new PathBuilder();
        nPath1.setExtrusionOk(false);
        nPath1.setFillMode(FillMode.None);
        nPath1.add(new MoveTo(this.x1, 0.0D));
        // ClosePath comes before LineTo here, so the bar segment is drawn after the subpath has
        // been closed at its start point.
        nPath1.add(new ClosePath());
        nPath1.add(new LineTo(this.x1, this.height));
        lst.add(nPath1);
        // Leader path: unfilled, so only its stroke shows.
        PathBuilder nPath2 = new PathBuilder();
        nPath2.setExtrusionOk(false);
        nPath2.setFillMode(FillMode.None);
        // The leader begins at (x1, y1) on the accent bar and runs through the other three adjust
        // points in order.
        nPath2.add(new MoveTo(this.x1, this.y1));
        nPath2.add(new LineTo(this.x2, this.y2));
        nPath2.add(new LineTo(this.x3, this.y3));
        // No ClosePath follows, so the leader ends at (x4, y4) and is not drawn back to its start.
        nPath2.add(new LineTo(this.x4, this.y4));
        lst.add(nPath2);
        // The list holds box, bar and leader in that order.
        return lst;
    }
}
