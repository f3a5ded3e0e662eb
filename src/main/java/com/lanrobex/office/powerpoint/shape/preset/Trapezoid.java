/*
 * Builds a four-sided outline whose bottom edge spans the full width and whose top corners are
 * pulled in by two independent adjust values. computeGuides clamps both values and turns them into
 * the top corner x positions. It also computes a text box that shrinks as the insets grow.
 * getTextRect and getPaths read those fields, so computeGuides must run first.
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
 * 梯形, 上边的两个顶点可分别内缩
 */
public class Trapezoid extends ShapeGeometry
{
    private double adjust1 = 25000.0;   //表示左上顶点的水平内缩量
    private double adjust2 = 25000.0;  //表示右上顶点的水平内缩量
    
    public Trapezoid() {
    }
    
    /**
     * @param map 调整值表, 键为 adj1 和 adj2
     */
    public Trapezoid (Map map)
    {
    	this();
		// Each missing key keeps its default 25000; a non-Double value throws ClassCastException.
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
    
    public Trapezoid (double adjust1,double adjust2){
    	this();
    	this.adjust1 = adjust1;
    	this.adjust2 = adjust2;
    }
    
    private double topLeftX;
    private double topRightX;
    private double maxAdjust;
    private double midX;
    private double textLeft;
    private double textTop;
    private double textRight;
    private double insetX;
    @Override
    public final void computeGuides() {
        // maxAdjust makes the largest inset, min(width, height) * maxAdjust / 100000, equal width
        // / 2, so the two top corners can meet at the middle but never cross.
        this.maxAdjust = 50000.0 * width / Math.min(width,height);
        // Limit the adjustment handle to its min and max values
        double adj1 = adjust1;
        if (adj1 < 0.0 ) {
            adj1 = 0.0;
        } else if (adj1 > maxAdjust) {
            adj1 = maxAdjust;
        }
        double adj2 = adjust2;
        if (adj2 < 0.0 ) {
            adj2 = 0.0;
        } else if (adj2 > maxAdjust) {
            adj2 = maxAdjust;
        }
        // With width 200, height 100 and both defaults 25000: maxAdjust = 100000, topLeftX = 25
        // and topRightX = 200 - 25 = 175.
        insetX = Math.min(width, height)*adj1/200000.0;
        topLeftX = Math.min(width,height)*adj1/100000.0;
        double topRight = Math.min(width,height)*adj2/100000.0;
        topRightX = 0.0 + width - topRight;
        midX = (topRightX + width) / 2.0;
        
        // Each text inset is a third of the dimension times adj / maxAdjust: textLeft ≈ 16.67 and
        // textRight ≈ 183.33, while textTop ≈ 8.33 uses the larger of the two adjusts.
        textLeft = ((width/3.0)*adj1/maxAdjust);
        textTop = ((height/3.0)*Math.max(adj1, adj2)/maxAdjust);
        textRight = 0.0 + width - ((width/3.0)*adj2/maxAdjust);
    }
    
    @Override
    public final Rect2 getTextRect() {
        // The text box reaches the full height; the example truncates to 16, 8, 183 and 100.
        return new Rect2((int) (textLeft), (int) (textTop), (int) (textRight), (int) (height));
    }
    
    @Override
    public final List getPaths() {
        List paths = new ArrayList();
        
        PathBuilder path = new PathBuilder();
        // Starts at the bottom-left corner, goes up to the two inset top corners, down to the
        // bottom-right corner and closes along the bottom edge.
        path.add(new MoveTo(0.0, height));
        path.add(new LineTo(topLeftX, 0.0));
        path.add(new LineTo(topRightX, 0.0));
        path.add(new LineTo(width, height));
        path.add(new ClosePath());
        paths.add(path);
        return paths;
    }
}
