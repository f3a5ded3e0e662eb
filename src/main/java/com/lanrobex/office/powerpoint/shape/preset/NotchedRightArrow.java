/*
 * Computes an arrow outline that points right and has a notched tail, using two adjustments and
 * the inherited size. computeGuides clamps local copies and stores the head base, shaft edges and
 * notch tip in fields. getPaths traces one closed polygon from those fields, and getTextRect
 * reuses them.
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
 * 尾部带凹口、箭头朝右的箭头 
 */
public class NotchedRightArrow extends ShapeGeometry
{
    private double adjust1 = 50000.0;                //表示箭身高度占形状高度的比例
    private double adjust2 = 50000.0;                //表示箭头长度与短边的比例
    
    public NotchedRightArrow() {
    }
    
    /**
     * @param map 调整值表, 键为 adj1 和 adj2
     */
    public NotchedRightArrow (Map map)
    {
    	// The field initialisers set the defaults. Each map entry that is present overrides one of
    	// them, and a non-Double value fails the cast.
    	this();
		Double dou = (Double)map.get("adj1");
		if(dou != null)
		{
			adjust1 = dou;
		}
		dou = (Double)map.get("adj2");
		if(dou != null)
		{
			adjust2 = dou;
		}
    }
    
    public NotchedRightArrow (double adjust1,double adjust2){
    	this();
    	this.adjust1 = adjust1;
    	this.adjust2 = adjust2;
    }
    
    /**
     * Set only by computeGuides; they stay 0 until it runs.
     */
    private double maxAdjust;
    private double headX;
    private double topY;
    private double bottomY;
    private double tipX;
    private double textRight;
    @Override
    public final void computeGuides() {
        // Same bound as the head length: with width 300 and height 100, adj2 may reach 300000, a
        // head as long as the whole width.
        maxAdjust = width * 100000.0 / Math.min(width, height);
        double adj1 = adjust1;
        if (adj1 < 0.0 ) {
            adj1 = 0.0;
        } else if (adj1 > 100000.0) {
            adj1 = 100000.0;
        } 
        double adj2 = adjust2;
        if (adj2 < 0.0 ) {
            adj2 = 0.0;
        } else if (adj2 > maxAdjust) {
            adj2 = maxAdjust;
        }
        // Head length is a fraction of the short side, not of the width.
        double headLength = Math.min(width, height) * adj2 / 100000.0;
        // Example: 300 by 100 at the defaults gives headLength 50 and headX 250; adj2 of 0 puts
        // headX at the right edge.
        this.headX = width + 0.0 - headLength;
        
        // adj1 is clamped to 100000, so the shaft never exceeds the full height.
        double halfShaft = adj1 * height / 200000.0;
        // Same example: the shaft spans topY 25 to bottomY 75.
        this.topY = height / 2.0 + 0.0 - halfShaft;
        this.bottomY = height / 2.0 + halfShaft - 0.0;
        // Notch depth follows the head slope: shaft half-height 25 with head length 50 and height
        // 100 gives tipX 25.
        this.tipX = halfShaft * headLength / (height / 2.0);
        // Mirrors tipX from the right edge. With a zero height, tipX is 0 * 0 / 0, which is NaN,
        // and so is this.
        this.textRight = width + 0.0 - tipX;
    }
    
    @Override
    public final Rect2 getTextRect() {
        // Text sits between the notch tip and the mirrored distance from the right edge, limited
        // vertically to the shaft.
        return new Rect2((int) (tipX), (int) (topY), (int) (textRight), (int) (bottomY));
    }
    
    @Override
    public final List getPaths() {
        List paths = new ArrayList();
        
        PathBuilder path = new PathBuilder();
        // Vertices run clockwise from the tail's top: along the shaft and up to the head's top
        // corner, then to the tip on the centre line, down the head and back along the shaft
        // bottom.
        path.add(new MoveTo(0.0, topY));
        path.add(new LineTo(headX, topY));
        path.add(new LineTo(headX, 0.0));
        path.add(new LineTo(width, height / 2.0));
        path.add(new LineTo(headX, height));
        path.add(new LineTo(headX, bottomY));
        path.add(new LineTo(0.0, bottomY));
        // Returning to tipX on the centre line cuts the notch in the tail before closing.
        path.add(new LineTo(tipX, height / 2.0));
        path.add(new ClosePath());
        paths.add(path);
        
        return paths;
    }
}
