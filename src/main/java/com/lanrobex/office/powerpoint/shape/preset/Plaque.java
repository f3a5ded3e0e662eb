/*
 * Computes a rectangle with quarter-circle cut-ins at all four corners from one adjustment.
 * computeGuides clamps a local copy and caches the corner radius and text insets for getPaths and
 * getTextRect.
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
 *  四角内凹成圆弧的矩形 
 */
public class Plaque extends ShapeGeometry
{
    private double adjust = 16667.0;                //表示内凹圆弧半径与所在长方形的短边的比例
    
    public Plaque() {
    }
    
    /**
     * @param map 调整值表, 键为 adj
     */
    public Plaque (Map map)
    {
    	// A missing adj key keeps the default 16667.
    	this();
		Double dou = (Double) map.get("adj");
		if(dou != null)
		{
			adjust = dou;
		}
    }
    
    public Plaque(double adjust){
    	this();
    	this.adjust = adjust;
    }
    
    private double ringWidth;
    private double outerRightX;
    private double outerBottomY;

    private double diagOffset;
    private double innerTopLeftX;
    private double innerTopLeftY;
    @Override
    public final void computeGuides() {
        // The 50000 cap keeps ringWidth at most half the shorter side, so opposite corner arcs can
        // meet but not cross.
        double adj = adjust;
        if (adj < 0.0 ) {
           adj = 0.0;
        } else if (adj > 50000.0) {
            adj = 50000.0;
        } 
        // Example: 200 by 100 at 16667 gives ringWidth about 16.7, outerRightX about 183.3 and
        // outerBottomY about 83.3.
        this.ringWidth = Math.min(width,height)*adj/100000.0;
        this.outerRightX = 0.0 + width - ringWidth;
        this.outerBottomY = 0.0 + height - ringWidth;
        
        // 70711/100000 is about the cosine of 45°, so the text corner lies level with the arc
        // midpoint.
        this.diagOffset = 0.0 + ringWidth*70711.0/100000.0;
        // Same example: diagOffset is about 11.8, so the text box runs to about 188.2 by 88.2.
        this.innerTopLeftX = 0.0 + width - diagOffset;
        this.innerTopLeftY = 0.0 + height - diagOffset;
    }
    
    @Override
    public final Rect2 getTextRect() {
        // Text is inset by diagOffset on all four sides.
        return new Rect2((int) (diagOffset), (int) (diagOffset), (int) (innerTopLeftX), (int) (innerTopLeftY));
    }
    
    @Override
    public final List getPaths() {
        List paths = new ArrayList();
        
        PathBuilder path = new PathBuilder();
        // The path starts on the left edge, ringWidth below the top. Each arc is centred on a
        // corner, so it ends on the next edge ringWidth from that corner. At ringWidth 0 the
        // outline is the plain rectangle.
        path.add(new MoveTo(0.0, this.ringWidth));
        // Each arc has negative sweep, bending inward so the corner is concave; the start angles
        // advance a quarter turn per corner.
        path.add(new ArcTo(this.ringWidth, this.ringWidth, 5400000, -5400000));
        path.add(new LineTo(this.outerRightX, 0.0));
        path.add(new ArcTo(this.ringWidth, this.ringWidth, 10800000, -5400000));
        path.add(new LineTo(this.width, this.outerBottomY));
        path.add(new ArcTo(this.ringWidth, this.ringWidth, 16200000, -5400000));
        path.add(new LineTo(this.ringWidth, this.height));
        path.add(new ArcTo(this.ringWidth, this.ringWidth, 0, -5400000));
        // ClosePath draws the left edge back up to the start.
        path.add(new ClosePath());
        paths.add(path);
        
        return paths;
    }
}
