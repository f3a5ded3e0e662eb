/*
 * Derives a crescent-style outline from one thickness adjustment and the inherited width and
 * height. The constructors only store the raw adjustment. computeGuides clamps a local copy and
 * caches the inner arc's radii and angles and the text box edges in fields. getTextRect and
 * getPaths only read those fields, so before any run they see zeros.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Preset block arc: an outer half-ellipse joined to an inner arc; computeGuides() must run before
 * getPaths().
 */
public class Moon extends ShapeGeometry {

	
	/**
     * <p>角度 <---> 弧度：Math.PI / 180°
	 * <br>
	 * 角度 <---> PPT 角度 : 60000 倍
	 */


	private double radius;
    private double angleExtent;
    private double angleStart;
    private double xStart;
    private double yStart;
    private double xOrigin;
    private double yOrigin;
    private double innerRadiusY;
    /**
     * Raw value in thousandths of a percent of the shorter side, where 100000 is the whole side;
     * it is stored unclamped.
     */
    private double adjustment;

    public Moon()
    {
        adjustment = 50000D;
    }

    public Moon(double d)
    {
        this();
        adjustment = d;
    }

    public Moon(Map map)
    {
        this();
        // The cast needs the "adj" entry to be a Double; a missing entry keeps 50000.
        Double obj = (Double)map.get("adj");
        if(obj != null)
            adjustment = obj.doubleValue();
    }

    @Override
    public final void computeGuides()
    {
        double d;
        d = adjustment;
        // Thickness adjustment is clamped to [0, 87500] so that d2 stays positive in the divisions
        // below.
        if(d < 0.0D)
            d = 0.0D;
        else
            if(d > 87500D)
                d = 87500D;
        // Example: a 100 by 100 shape at 50000 gives d1 = 50, so radius is also 50.
        double d1 = (d * Math.min(width, height)) / 100000D;
        // Here radius holds a horizontal length scaled to the width, not a circle radius.
        radius = (d1 * width) / Math.min(width, height);
        double d2 = (Math.min(width, height) + 0.0D) - d1;
        // Division by d2 requires the shorter side to exceed d1; a zero width or height yields
        // NaN.
        double d3 = (((Math.min(width, height) * Math.min(width, height)) / d2) * 2D) / 1.0D + 0.0D - (d1 * d1) / d2;
        // Continuing the example, d2 = 50 gives d3 = 2 * 10000 / 50 - 2500 / 50 = 350, so d4 is
        // (350 - 50) * 100 / 100 = 300.
        double d4 = (((d3 + 0.0D) - d1) * width) / Math.min(width, height);
        // Vertical radius of the inner arc; the example gives (175 - 50) * 50 / 100 = 62.5.
        innerRadiusY = ((((d3 * 1.0D) / 2D + 0.0D) - d1) * (height / 2D)) / Math.min(width, height);
        // 9598/32768 is a fixed fraction of the thickness that sets the left inset of the text
        // box.
        double d5 = (d1 * 9598D) / 32768D;
        xOrigin = (d5 * width) / Math.min(width, height);
        double d6 = (Math.min(width, height) + 0.0D) - d5;
        // d7 is half the text box height: about 26 in the example, so yStart is about 24 and
        // yOrigin about 76.
        double d7 = ((Math.sqrt((Math.min(width, height) * Math.min(width, height)) / 1.0D + 0.0D - (d6 * d6) / 1.0D)) * (height / 2D)) / Math.min(width, height);
        yStart = (height / 2D + 0.0D) - d7;
        yOrigin = (height / 2D + d7) - 0.0D;
        // xStart is the inner arc's horizontal radius in getPaths; the example gives (300 - 50) /
        // 2 = 125.
        xStart = (((d4 + 0.0D) - radius) * 1.0D) / 2D;
        double d8 = (height / 2D * -1D) / 1.0D;
        // d9 is width - radius - xStart, -75 in the example; with d8 = -50 this puts angleStart
        // near -146.3 degrees.
        double d9 = (((radius + xStart) - width) * -1D) / 1.0D;
        // Both arc angles are in 1/60000 degree; 21600000 is a full turn, subtracted so the inner
        // arc sweeps the opposite way.
        angleStart = Math.toDegrees(Math.atan2(d8, d9)) * 60000D;
        // In the example this is about 146.3 - 360 + 146.3 = -67.4 degrees, in the same 1/60000
        // units.
        angleExtent = ((Math.toDegrees(Math.atan2(height / 2D, d9)) * 60000D + 0.0D) - 21600000D) + 0.0D - angleStart;
}

    @Override
    public final Rect2 getTextRect()
    {
        // The third argument is a width-scaled length, not a right-edge position.
        return new Rect2((int)xOrigin, (int)yStart, (int)radius, (int)yOrigin);
    }

    @Override
    public final List getPaths()
    {
        ArrayList arraylist = new ArrayList();
        PathBuilder pathbuilder = new PathBuilder();
        // The outline starts at the bottom-right corner, and ClosePath returns there after the
        // inner arc.
        pathbuilder.add(new MoveTo(width, height));
        // Outer arc: start at 90 degrees, sweep 180 degrees, with radii width and height / 2.
        pathbuilder.add(new ArcTo(width, height / 2D, 5400000D, 10800000D));
        pathbuilder.add(new ArcTo(xStart, innerRadiusY, angleStart, angleExtent));
        pathbuilder.add(new ClosePath());
        arraylist.add(pathbuilder);
        return arraylist;
    }
}
