/*
 * Builds a single closed outline for a rectangle with one diagonally cut corner. The constructors
 * store a raw adjustment, and computeGuides clamps it and caches the cut size and text edges from
 * the inherited width and height. getTextRect and getPaths then read those cached values.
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
 * Pentagon with the top-right corner cut off diagonally; computeGuides must run before getTextRect
 * or getPathList, which read the cached guides.
 */
public class Snip1Rect extends ShapeGeometry
{
    /**
     * Raw "adj" value; only computeGuides clamps it, and only on a local copy.
     */
    private double cornerAdj;
    private double cutSize;
    private double innerX;
    private double textTop;
    private double textRight;

    public Snip1Rect()
    {
        // Default adjust in 1/100000 units of the shorter side, about a sixth of it before halving
        // by the clamp range.
        this.cornerAdj = 16667.0D;
    }
    
    /**
     * Overrides the default; values outside 0..50000 are kept here and clamped later.
     */
    public Snip1Rect(double adj)
    {
    	this();
        this.cornerAdj = adj;
    }
    
    public Snip1Rect(Map adjusts)
    {
        this();
        // The cast fails with ClassCastException if the map holds a non-Double under "adj"; a
        // missing key keeps the default.
        Double adj = (Double) adjusts.get("adj");
        if (adj != null)
        {
            this.cornerAdj = adj;
        }
    }
    
    @Override
    public final void computeGuides()
    {
        // Adjust value is clamped to [0, 50000]
        double adj = this.cornerAdj;
        if (adj < 0.0D)
        {
            adj = 0.0D;
        }
        else if (adj > 50000.0D)
        {
            adj = 50000.0D;
        }
        // Cut length scales with the shorter side, so at the 50000 cap it is half that side.
        // Example: 200x100 with adj 16667 gives a cut of about 16.7.
        this.cutSize = (Math.min(this.width, this.height) * adj / 100000.0D);
        // Continuing the 200x100 example: innerX is about 183.3, textTop about 8.3 and textRight
        // about 191.7, which gives the text rect (0, 8, 191, 100).
        this.innerX = (0.0D + this.width - this.cutSize);
        this.textTop = (this.cutSize * 1.0D / 2.0D);
        // Text right edge sits midway along the cut, so text avoids only half of the corner.
        this.textRight = ((this.innerX + this.width) / 2.0D);
    }

    @Override
    public final Rect2 getTextRect()
    {
        // Casts truncate toward zero, so fractional guides lose up to one unit.
        return new Rect2(0, (int)this.textTop, (int)this.textRight, (int)this.height);
    }

    @Override
    public final List getPaths()
    {
        List<PathBuilder> lst = new ArrayList<PathBuilder>();
        PathBuilder nPath0 = new PathBuilder();
        // Runs clockwise from the top-left: along the top to innerX, down the diagonal to cutSize
        // on the right edge, then down and back left. With adj 0 the cut has zero length and the
        // outline is a plain rectangle.
        nPath0.add(new MoveTo(0.0D, 0.0D));
        nPath0.add(new LineTo(this.innerX, 0.0D));
        nPath0.add(new LineTo(this.width, this.cutSize));
        nPath0.add(new LineTo(this.width, this.height));
        nPath0.add(new LineTo(0.0D, this.height));
        nPath0.add(new ClosePath());
        lst.add(nPath0);
        return lst;
    }
}
