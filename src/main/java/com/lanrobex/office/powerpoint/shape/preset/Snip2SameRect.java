/*
 * Builds a single closed outline of a rectangle whose two top corners are cut by one size and
 * whose two bottom corners are cut by another. The constructors store two raw adjustments;
 * computeGuides clamps them and caches the corner sizes, edge points and text edges from the
 * inherited width and height. getTextRect and getPaths read those fields afterwards. Each size is
 * capped at half the shorter side, so opposite cuts can meet but never cross.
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
 * Eight-point outline whose top corners use cornerSize and bottom corners use cutSize.
 */
public class Snip2SameRect extends ShapeGeometry
{
    /**
     * Raw adjustments for the top pair and the bottom pair, clamped only in local copies.
     */
    private double cornerAdj;
    private double cutAdj;
    private double cornerSize;
    private double innerLeftX;
    private double cutSize;
    private double innerBottomY;
    private double textInset;
    private double innerRightX;
    private double textTop;
    private double textRight;
    private double textBottom;

    public Snip2SameRect()
    {
        this.cornerAdj = 16667.0D;
        // cutAdj defaults to 0, which gives square bottom corners and leaves only the top pair
        // cut.
        this.cutAdj = 0.0D;
    }
    
    public Snip2SameRect(double adj1, double adj2)
    {
        this();
        this.cornerAdj = adj1;
        this.cutAdj = adj2;
    }
    
    /**
     * Each key is optional and keeps its default when missing; a non-Double value makes the cast
     * throw ClassCastException.
     */
    public Snip2SameRect(Map adjusts)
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
        this.cornerSize = (Math.min(this.width, this.height) * adj / 100000.0D);
        // innerLeftX is width minus cornerSize, the x where the top edge meets the top-right cut.
        // Example on 200x100 with the defaults: cornerSize is about 16.7 and innerLeftX about
        // 183.3.
        this.innerLeftX = (this.width + 0.0D - this.cornerSize);
        // innerBottomY is shared by both bottom corners, so the left and right bottom cuts are
        // always equal.
        this.cutSize = (Math.min(this.width, this.height) * adj2 / 100000.0D);
        // innerRightX is where the bottom edge meets the bottom-right cut; with cutSize 0 it
        // equals width and innerBottomY equals height.
        this.innerRightX = (this.width + 0.0D - this.cutSize);
        this.innerBottomY = (this.height + 0.0D - this.cutSize);

        // The larger of the two corner sizes sets the text inset
        double temp1 = this.cornerSize;
        double temp2 = this.cutSize;
        double tempHeight = temp1;
        if (!(temp1 + 0.0D - temp2 > 0.0D))
        {
            tempHeight = temp2;
        }
        // Continuing the example, the larger size is about 16.7, so textInset is about 8.3 and
        // textRight about 191.7.
        this.textInset = (tempHeight * 1.0D / 2.0D);
        this.textRight = (this.width + 0.0D - this.textInset);
        // Top and bottom use their own corners at half depth. Example: cornerSize 20 and cutSize 0
        // give textTop 10 and textBottom at height.
        this.textTop = (this.cornerSize * 1.0D / 2.0D);
        this.textBottom = ((this.innerBottomY + this.height) / 2.0D);
    }

    @Override
    public final Rect2 getTextRect()
    {
        // The example gives the text rect (8, 8, 191, 100).
        return new Rect2((int)this.textInset, (int)this.textTop, (int)this.textRight, (int)this.textBottom);
    }

    @Override
    public final List getPaths()
    {
        List<PathBuilder> l = new ArrayList<PathBuilder>();
        PathBuilder nPath0 = new PathBuilder();
        nPath0.add(new MoveTo(this.cornerSize, 0.0D));
        // The top edge runs between the two top cuts; the path goes clockwise from top-left.
        nPath0.add(new LineTo(this.innerLeftX, 0.0D));
        nPath0.add(new LineTo(this.width, this.cornerSize));
        // The right edge runs from the top cut depth down to the bottom cut depth, and the left
        // edge mirrors it on the way back up.
        nPath0.add(new LineTo(this.width, this.innerBottomY));
        nPath0.add(new LineTo(this.innerRightX, this.height));
        nPath0.add(new LineTo(this.cutSize, this.height));
        nPath0.add(new LineTo(0.0D, this.innerBottomY));
        nPath0.add(new LineTo(0.0D, this.cornerSize));
        nPath0.add(new ClosePath());
        l.add(nPath0);
        return l;
    }
}
