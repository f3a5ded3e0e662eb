/*
 * Builds a ten-point star outline inside the inherited width and height. computeGuides must run
 * before getTextRect or getPaths, because both only read the vertex fields it writes; until then
 * every field holds 0.0. Two values drive it: adjust sets the inner radius as a share of the outer
 * one, and heightFactor stretches every horizontal offset. getPaths then joins ten outer and ten
 * inner vertices, alternating, into one closed path.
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

public class Star10 extends ShapeGeometry
{
    /**
     * Horizontal stretch in units of 100000 = 1.0. The default 105146 widens horizontal offsets so
     * the outermost side vertices land on the box edges (see the example in computeGuides).
     */
    private double heightFactor;
    /**
     * Inner radius as a share of the outer radius, in units of 50000 = full radius. It is clamped
     * only in computeGuides, so the stored value may lie out of range.
     */
    private double adjust;
    private double leftX1;
    private double leftX2;
    private double rightX2;
    private double rightX1;
    private double leftY1;
    private double leftY2;
    private double topY1;
    private double bottomY1;
    private double outerLeftX;
    private double innerLeftX1;
    private double innerLeftX2;
    private double innerRightX2;
    private double innerRightX1;
    private double outerRightX;
    private double innerTopY1;
    private double innerTopY2;
    private double innerBottomY2;
    private double innerBottomY1;
    private double outerTopY;

    public Star10()
    {
        this.adjust = 42533.0D;
        this.heightFactor = 105146.0D;
    }
    
    public Star10(double adj, double hf)
    {
        this();
        this.adjust = adj;
        this.heightFactor = hf;
    }
    
    /**
     * Keys "adj" and "hf" override the defaults already set by this(). A missing key keeps its
     * default, and a value that is not a Double throws ClassCastException.
     */
    public Star10(Map adjusts)
    {
        this();
        Double adj = (Double) adjusts.get("adj");
        if (adj != null)
        {
            this.adjust = adj;
        }
        Double hf = (Double) adjusts.get("hf");
        if (hf != null)
        {
            this.heightFactor = hf;
        }
    }
    
    @Override
    public final void computeGuides()
    {
        // Adjust value is clamped to [0, 50000]
        double adj = this.adjust;
        if (adj < 0.0D)
        {
            adj = 0.0D;
        }
        else if (adj > 50000.0D)
        {
            adj = 50000.0D;
        }
        // Constants below are sines and cosines scaled by 100000
        double tempWidth = this.width / 2.0D * this.heightFactor / 100000.0D;
        double temp951 = tempWidth * 95106.0D / 100000.0D;
        double temp587 = tempWidth * 58779.0D / 100000.0D;

        this.leftX1 = (this.width / 2.0D + 0.0D - temp951);
        this.leftX2 = (this.width / 2.0D + 0.0D - temp587);
        this.rightX2 = (this.width / 2.0D + temp587 - 0.0D);
        this.rightX1 = (this.width / 2.0D + temp951 - 0.0D);
        temp951 = this.height / 2.0D * 80902.0D / 100000.0D;
        temp587 = this.height / 2.0D * 30902.0D / 100000.0D;

        this.topY1 = (this.height / 2.0D + 0.0D - temp951);
        this.leftY1 = (this.height / 2.0D + 0.0D - temp587);
        this.leftY2 = (this.height / 2.0D + temp587 - 0.0D);
        this.bottomY1 = (this.height / 2.0D + temp951 - 0.0D);
        // The inner radius reuses the stretched half-width. With the default adj 42533, tempWidth
        // becomes 525.73 * 42533 / 50000 ≈ 447.2, giving outerLeftX ≈ 52.8 for width 1000. With
        // adj 0, every inner vertex collapses onto the centre.
        tempWidth = tempWidth * adj / 50000.0D;
        double tempHeight = this.height / 2.0D * adj / 50000.0D;
        temp951 = tempWidth * 80902.0D / 100000.0D;
        temp587 = tempWidth * 30902.0D / 100000.0D;

        double temp95106Width = tempHeight * 95106.0D / 100000.0D;
        double temp587Width = tempHeight * 58779.0D / 100000.0D;
      
        // outerLeftX and outerRightX are inner-radius vertices on the horizontal midline, placed
        // between the outer vertices at leftY1 and leftY2.
        this.outerLeftX = (this.width / 2.0D + 0.0D - tempWidth);
        this.innerLeftX1 = (this.width / 2.0D + 0.0D - temp951);
        this.innerLeftX2 = (this.width / 2.0D + 0.0D - temp587);
        this.innerRightX2 = (this.width / 2.0D + temp587 - 0.0D);
        this.innerRightX1 = (this.width / 2.0D + temp951 - 0.0D);
        this.outerRightX = (this.width / 2.0D + tempWidth - 0.0D);
        this.innerTopY1 = (this.height / 2.0D + 0.0D - temp95106Width);
        this.innerTopY2 = (this.height / 2.0D + 0.0D - temp587Width);
        this.innerBottomY2 = (this.height / 2.0D + temp587Width - 0.0D);
        this.innerBottomY1 = (this.height / 2.0D + temp95106Width - 0.0D);
        this.outerTopY = (this.height / 2.0D + 0.0D - tempHeight);
    }

    @Override
    public final Rect2 getTextRect()
    {
        // The casts truncate toward zero, so fractional guide values are dropped.
        return new Rect2((int)this.innerLeftX1, (int)this.innerTopY2, (int)this.innerRightX1, (int)this.innerBottomY2);
    }

    @Override
    public final List getPaths()
    {
    	List<PathBuilder> lst = new ArrayList<PathBuilder>();
        PathBuilder nPath0 = new PathBuilder();
        // Runs clockwise from the upper-left outer vertex, alternating outer and inner vertices.
        // The outer top and bottom tips lie on the vertical centre line at y = 0 and y = height.
        nPath0.add(new MoveTo(this.leftX1, this.leftY1));
        nPath0.add(new LineTo(this.innerLeftX1, this.innerTopY2));
        nPath0.add(new LineTo(this.leftX2, this.topY1));
        nPath0.add(new LineTo(this.innerLeftX2, this.innerTopY1));
        nPath0.add(new LineTo(this.width / 2.0D, 0.0D));
        nPath0.add(new LineTo(this.innerRightX2, this.innerTopY1));
        nPath0.add(new LineTo(this.rightX2, this.topY1));
        nPath0.add(new LineTo(this.innerRightX1, this.innerTopY2));
        nPath0.add(new LineTo(this.rightX1, this.leftY1));
        nPath0.add(new LineTo(this.outerRightX, this.height / 2.0D));
        nPath0.add(new LineTo(this.rightX1, this.leftY2));
        nPath0.add(new LineTo(this.innerRightX1, this.innerBottomY2));
        nPath0.add(new LineTo(this.rightX2, this.bottomY1));
        nPath0.add(new LineTo(this.innerRightX2, this.innerBottomY1));
        nPath0.add(new LineTo(this.width / 2.0D, this.height));
        nPath0.add(new LineTo(this.innerLeftX2, this.innerBottomY1));
        nPath0.add(new LineTo(this.leftX2, this.bottomY1));
        nPath0.add(new LineTo(this.innerLeftX1, this.innerBottomY2));
        nPath0.add(new LineTo(this.leftX1, this.leftY2));
        nPath0.add(new LineTo(this.outerLeftX, this.height / 2.0D));
        nPath0.add(new ClosePath());
        lst.add(nPath0);
        return lst;
    }
}
