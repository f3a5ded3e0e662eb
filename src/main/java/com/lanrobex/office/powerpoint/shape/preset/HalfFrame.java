/*
 * Builds the outline of a half frame: a top bar and a left bar that meet at the top-left corner,
 * each bar ending in a slanted cut. computeGuides clamps the two adjust values against the box
 * size. It stores the bar thicknesses and cut positions in fields. getPaths then reads those
 * fields, so computeGuides has to run first for the current width and height.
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

public class HalfFrame extends ShapeGeometry
{

	/**
	 * Both values are in thousandths of a percent of the shorter side: adjust1 sets the top bar
	 * thickness and adjust2 sets the left bar thickness.
	 */
	private double adjust1 = 33333D;
	private double adjust2 = 33333D;
	private double maxAdjust;
	private double cornerSize;
	private double foldSize;
	private double foldX;
	private double foldY;
	private double foldMidX;
	private double cornerMidY;
	private double foldMidY;
	private double foldMidY2;
	private double ratioLimit;
	
	/**
	 * Creates a shape with the default adjust values.
	 */
	public HalfFrame()
	{
	}
	
	public HalfFrame(double adj1, double adj2)
	{
		this();		
		adjust1 = adj1;
		adjust2 = adj2;	
	}
	

	/**
	 * A missing key or a null value keeps the default, and a value that is not a Double fails the
	 * cast with ClassCastException.
	 */
	public HalfFrame(Map adjustModifiers)
	{
		this();
		Double adj1Object = (Double)adjustModifiers.get("adj1");
		if(adj1Object!=null)
		{
			adjust1 = adj1Object.doubleValue();
		}
		Double adj2Object = (Double)adjustModifiers.get("adj2");
		if(adj2Object!=null)
		{
			adjust2 = adj2Object.doubleValue();
		}
	}

	@Override
	public final void computeGuides()
	{
		double width = this.width;
		double height = this.height;
		double adj1 = adjust1;
		double adj2 = adjust2;
		{
			// Upper bound for adj2 so the fold size cannot exceed the width; with width 300 and
			// height 150 it is 300 * 100000 / 150 = 200000.
			ratioLimit = (width * 100000D) / Math.min(width, height);
			// Only the local copies are clamped, so the stored adjust values are clamped again
			// from scratch for each new size.
			if(adj2 < 0.0D)
			{
				adj2 = 0.0D;
			}
			else
			{
				if(adj2 > ratioLimit)
				{
					adj2 = ratioLimit;
				}
			}
			foldSize = (Math.min(width, height) * adj2) / 100000D;
			// adj1 is capped so the fold does not pass below the bottom edge; this bound depends
			// on the already clamped foldSize, so adj2 has to be clamped first.
			maxAdjust = ((0.0D + height) - (foldSize * height) / width) * 100000D / Math.min(width, height);
			if(adj1 < 0.0D)
			{
				adj1 = 0.0D;
			}
			else
			{
				if(adj1 > maxAdjust)
				{
					adj1 = maxAdjust;
				}
			}
			// With width 200, height 100 and both defaults, foldSize is 33.333 and maxAdjust is
			// (100 - 16.667) * 1000 = 83333, so adj1 stays 33333 and cornerSize is 33.333.
			cornerSize = (adj1 * Math.min(width, height)) / 100000D;
			// Fold offsets are scaled by the aspect ratio; with width 200, height 100 and
			// cornerSize 20, foldX = 200 - 20 * 200 / 100 = 160.
			foldX = (0.0D + width) - (cornerSize * width) / height;
			foldY = 0.0D + height - (foldSize * height) / width;
			// The midpoint fields are computed here but not read by getPaths or getBounds.
			foldMidY = (foldSize * 1.0D) / 2D;
			foldMidY2 = (foldY + height) / 2D;
			foldMidX = (foldX + width) / 2D;
			cornerMidY = (cornerSize * 1.0D) / 2D;
		}
	}

	@Override
	public final Rect2 getTextRect()
	{
		// Text may use the whole box, and the int casts drop any fractional size.
		return new Rect2(0, 0, (int)width, (int)height);
	}

	@Override
	public final List getPaths()
	{
		List list = new ArrayList();
		PathBuilder pathbuilder = new PathBuilder();

        // Outline: the top edge, then in to the fold corner at (foldSize, cornerSize), then down
        // to the bottom-left corner.
        pathbuilder.add(new MoveTo(0, 0));
        pathbuilder.add(new LineTo(width, 0));
        // This slant runs parallel to the box diagonal from top-right to bottom-left, because
        // foldX is offset by cornerSize times width / height.
        pathbuilder.add(new LineTo(foldX, cornerSize));
        pathbuilder.add(new LineTo(foldSize, cornerSize));
        // The last segment, from (foldSize, foldY) to the bottom-left corner, has the same slope
        // of -height / width.
        pathbuilder.add(new LineTo(foldSize, foldY));
        pathbuilder.add(new LineTo(0, height));     
        pathbuilder.add(new ClosePath());
        list.add(pathbuilder);
        return list;
	}
}
