/*
 * Builds a single closed outline with a quarter-circle top-left corner, a diagonal cut at the
 * top-right and square bottom corners. The constructors store two raw adjustments; computeGuides
 * clamps them and caches the radius, cut size and text edges from the inherited width and height.
 * getPaths and getTextRect then read those fields. Both sizes are capped at half the shorter side,
 * so the top edge from cornerSize to innerX never runs backward.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

/**
 * Shape with a rounded top-left corner of radius cornerSize, a diagonal cut at top-right of size
 * arcOffset, and square bottom corners.
 */
public class SnipRoundRect extends ShapeGeometry
{
    /**
     * Raw adjustments for the rounded corner and the cut, clamped only in local copies.
     */
    private double cornerAdj ;
    private double arcAdj;
    private double cornerSize;
    private double innerX;
    private double arcOffset;
    private double textRight;
    private double textInset;

    public SnipRoundRect()
    {
        this.cornerAdj = 16667.0D;
        this.arcAdj = 16667.0D;
    }
    
    public SnipRoundRect(double adj1, double adj2)
    {
        this();
        this.cornerAdj = adj1;
        this.arcAdj = adj2;
    }
    
    /**
     * A missing key keeps its default; a non-Double value makes the cast throw ClassCastException.
     */
    public SnipRoundRect(Map adjusts)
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
            this.arcAdj = adj2;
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
        double adj2 = this.arcAdj;
        if (adj2 < 0.0D)
        {
            adj2 = 0.0D;
        }
        else if (adj2 > 50000.0D)
        {
            adj2 = 50000.0D;
        }
        // Radius and cut both scale with the shorter side and are capped at half of it.
        this.cornerSize = (Math.min(this.width, this.height) * adj / 100000.0D);
        this.arcOffset = (Math.min(this.width, this.height) * adj2 / 100000.0D);
        // Example on 200x100 with the defaults: the radius and the cut are both about 16.7, so
        // innerX is about 183.3.
        this.innerX = (this.width + 0.0D - this.arcOffset);
        // 29289/100000 is 1 - cos 45 degrees, the inset at which a square touches the quarter arc.
        // Example: radius 100 gives an inset of about 29.
        this.textInset = (this.cornerSize * 29289.0D / 100000.0D);
        // Text right edge sits halfway into the diagonal cut, as in the single-cut shape.
        this.textRight = ((this.innerX + this.width) / 2.0D);
    }

    /**
     * With the defaults the inset is about 4.9 and textRight about 191.7, so the rect is (4, 4,
     * 191, 100).
     */
    @Override
    public final Rect2 getTextRect()
    {
        return new Rect2((int)this.textInset, (int)this.textInset, (int)this.textRight, (int)this.height);
    }

    @Override
    public final List getPaths()
    {
        List<PathBuilder> lst = new ArrayList<PathBuilder>();
        PathBuilder nPath0 = new PathBuilder();
        nPath0.add(new MoveTo(this.cornerSize, 0.0D));
        nPath0.add(new LineTo(this.innerX, 0.0D));
        nPath0.add(new LineTo(this.width, this.arcOffset));
        nPath0.add(new LineTo(this.width, this.height));
        nPath0.add(new LineTo(0.0D, this.height));
        // The left edge stops at cornerSize, the arc's start point, because an arc starting at 180
        // degrees has its center cornerSize to the right, at (cornerSize, cornerSize).
        nPath0.add(new LineTo(0.0D, this.cornerSize));
        // Starts at 180 degrees (10800000 in 60000ths of a degree) and sweeps 90 degrees from the
        // left edge back to the top-left start point, so ClosePath adds no visible segment.
        nPath0.add(new ArcTo(this.cornerSize, this.cornerSize, 10800000.0D, 5400000.0D));
        nPath0.add(new ClosePath());
        lst.add(nPath0);
        return lst;
    }
}
