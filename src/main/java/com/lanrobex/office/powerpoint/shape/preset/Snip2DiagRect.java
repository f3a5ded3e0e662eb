/*
 * Builds a single closed eight-vertex outline with cuts on two diagonally opposite corner pairs.
 * The constructors store two raw adjustments; computeGuides clamps each one and derives the corner
 * sizes, edge points and a square text inset from the inherited width and height. getTextRect and
 * getPaths then read those fields. Each size is at most half the shorter side, so their sum never
 * exceeds a side and the cut edges never cross.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

/**
 * Octagon-like outline with one pair of opposite corners sized by cornerAdj and the other pair by
 * cutAdj.
 */
public class Snip2DiagRect extends ShapeGeometry
{
    /**
     * Raw adjustments for the corner pair and the cut pair, clamped only in local copies.
     */
    private double cornerAdj;
    private double cutAdj;
    private double cornerSize;
    private double cutSize;
    private double textInset;
    private double innerX;
    private double rightX;
    private double textRight;
    private double textBottom;
    private double innerY;
    private double bottomY;

    public Snip2DiagRect()
    {
        // cornerAdj defaults to 0, so by default the top-left and bottom-right corners stay
        // square.
        this.cornerAdj = 0.0D;
        this.cutAdj = 16667.0D;
    }
    
    /**
     * Both values are stored unclamped; computeGuides limits them to 0..50000.
     */
    public Snip2DiagRect(double adj1, double adj2)
    {
        this();
        this.cornerAdj = adj1;
        this.cutAdj = adj2;
    }
    
    /**
     * Keys "adj1" and "adj2" are read independently, so either can be missing and keep its
     * default; a null map throws NullPointerException.
     */
    public Snip2DiagRect(Map adjusts)
    {
        this();
        Double adj1 = (Double) adjusts.get("adj1");
        if (adj1 != null)
        {
            this.cornerAdj = adj1;
        }
        Double adj2 = (Double) adjusts.get("adj2");
        if (adj2 != null)
        {
            this.cutAdj = adj2;
        }
    }
   
    @Override
    public final void computeGuides()
    {
        // Adjust values are clamped to [0, 50000]
        double adj = this.cornerAdj;
        if (adj < 0.0D)
        {
            adj = 0.0D;
        }
        else if (adj > 50000.0D)
        {
            adj = 50000.0D;
        }
        double adj2 = this.cutAdj;
        if (adj2 < 0.0D)
        {
            adj2 = 0.0D;
        }
        else if (adj2 > 50000.0D)
        {
            adj2 = 50000.0D;
        }
        // Both sizes scale with the shorter side and are capped at half of it by the clamp.
        this.cornerSize = (Math.min(this.width, this.height) * adj / 100000.0D);
        // Example on 200x100 with the defaults: cornerSize is 0, so rightX is 200 and bottomY is
        // 100; cutSize is about 16.7, so innerX is about 183.3 and innerY about 83.3.
        this.rightX = (this.width + 0.0D - this.cornerSize);
        this.bottomY = (this.height + 0.0D - this.cornerSize);
        this.cutSize = (Math.min(this.width, this.height) * adj2 / 100000.0D);
        this.innerX = (this.width + 0.0D - this.cutSize);
        this.innerY = (this.height + 0.0D - this.cutSize);
        // The larger of the two corner sizes sets the text inset
        double tempHeight = this.cornerSize;
        // Ties pick cutSize, which equals cornerSize then, so the result is the same.
        if (!(this.cornerSize + 0.0D - this.cutSize > 0.0D))
        {
            tempHeight = this.cutSize;
        }
        // Insetting by half the larger corner keeps the text rect clear of both corner pairs on
        // all four sides.
        this.textInset = (tempHeight * 1.0D / 2.0D);
        // Continuing the example, textInset is about 8.3, which gives textRight about 191.7 and
        // textBottom about 91.7, so the text rect is (8, 8, 191, 91).
        this.textRight = (this.width + 0.0D - this.textInset);
        this.textBottom = (this.height + 0.0D - this.textInset);
    }

    @Override
    public final Rect2 getTextRect()
    {
        return new Rect2((int)this.textInset, (int)this.textInset, (int)this.textRight, (int)this.textBottom);
    }

    @Override
    public final List getPaths()
    {
        List<PathBuilder> l = new ArrayList<PathBuilder>();
        PathBuilder nPath0 = new PathBuilder();
        // Top-left and bottom-right use cornerSize, top-right and bottom-left use cutSize;
        // swapping the two would move the cuts to the other diagonal.
        nPath0.add(new MoveTo(this.cornerSize, 0.0D));
        nPath0.add(new LineTo(this.innerX, 0.0D));
        nPath0.add(new LineTo(this.width, this.cutSize));
        nPath0.add(new LineTo(this.width, this.bottomY));
        nPath0.add(new LineTo(this.rightX, this.height));
        nPath0.add(new LineTo(this.cutSize, this.height));
        nPath0.add(new LineTo(0.0D, this.innerY));
        // With cornerSize 0 this point is (0, 0), the same as the start, so the top-left corner
        // has no cut.
        nPath0.add(new LineTo(0.0D, this.cornerSize));
        nPath0.add(new ClosePath());
        l.add(nPath0);
        return l;
    }
}
