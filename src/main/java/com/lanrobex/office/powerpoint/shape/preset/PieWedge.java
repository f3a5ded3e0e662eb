/*
 * Computes a quarter-ellipse wedge with no adjustments. computeGuides fixes the text box corner
 * from the inherited size, and getPaths draws the arc and two straight edges as one closed path.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

/**
 * 四分之一椭圆扇形
 */
public class PieWedge extends ShapeGeometry
{
    private double textLeft;
    private double textTop;
    
    public PieWedge() {
    }
    
    @Override
    public final void computeGuides() {
        // Cos and sin of 225° are both negative, so text starts about 29% in from the right and
        // bottom edges.
        double x1 = width * Math.cos(Math.toRadians(225));
        double y1 = height * Math.sin(Math.toRadians(225));
        // Example: a 100 by 100 shape gives x1 and y1 of about -70.7, so textLeft and textTop are
        // about 29.3.
        this.textLeft = width + x1 - 0.0;
        this.textTop = height + y1 - 0.0;
    }
    
    @Override
    public final Rect2 getTextRect() {
        // The text box always extends to the bottom-right corner, which is the centre of the arc.
        return new Rect2((int) (textLeft), (int) (textTop), (int) (width), (int) (height));
    }
    
    @Override
    public final List getPaths() {
        List paths = new ArrayList();
        PathBuilder path = new PathBuilder();
        // Starts at the bottom-left corner, the arc's 180 degree point.
        path.add(new MoveTo(0.0, height));
        // Arc of radius width by height from 180° sweeping 90°, from the bottom-left to the
        // top-right corner.
        path.add(new ArcTo(width, height, 10800000, 5400000));
        // Returning to the bottom-right corner makes that corner the ellipse centre.
        path.add(new LineTo(width, height));
        path.add(new ClosePath());
        paths.add(path);
        return paths;
    }
}
