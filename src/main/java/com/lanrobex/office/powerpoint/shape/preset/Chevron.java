/*
 * Builds a six-point chevron outline whose notch and point depth come from one adjustment.
 * computeGuides must run after width and height are set and before getTextRect or getPaths,
 * because both read only the fields it fills. The adjustment is clamped to [0, maxAdj] and turned
 * into a horizontal offset. That offset then places the point base, the notch tip and the text
 * edges.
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
 * A chevron whose notch and point depth is adj, in 1/100000 of the shorter side.
 */
public class Chevron extends ShapeGeometry
{

	public Chevron()
	{
		adj = 50000D;
	}

	public Chevron(double adj)
	{
		this();
		this.adj = adj;
	}

	/**
	 * A missing "adj" key keeps the default of 50000.
	 */
	public Chevron(Map map)
	{
		this();
		// The value is cast to Double, so a map entry of any other type throws ClassCastException.
		Double value = (Double) map.get("adj");
		if (value != null)
			adj = value.doubleValue();
	}

	@Override
	public final void computeGuides()
	{
		// Point depth may be up to the full width: for width 200 and height 100, maxAdj is 200000.
		maxAdj = (100000D * width) / Math.min(width, height);
		double clampedAdj = adj;
		if (clampedAdj < 0.0D)
			clampedAdj = 0.0D;
		else if (clampedAdj > maxAdj)
			clampedAdj = maxAdj;
		// With adj 50000 and min side 100, offset is 50.
		offset = (clampedAdj * Math.min(width, height)) / 100000D;
		double right = 0.0D + width + 0.0D;
		// innerWidth is where the point begins: width 200 and offset 50 give 150.
		double inner = right - offset;
		innerWidth = inner;
		halfInnerWidth = 1.0D * innerWidth / 2D;
		// text spans the inner part only when the point does not overlap the notch
		double textSpace = inner + 0.0D - offset;
		// When the notch reaches past the point base, text falls back to the full width.
		textLeft = !(textSpace > 0.0D) ? 0.0D : offset;
		// Worked example: width 200, height 100 and adj 50000 give offset 50, inner 150 and
		// textSpace 100, so text runs from 50 to 150.
		textRight = textSpace > 0.0D ? innerWidth : width;
	}

	@Override
	public final Rect2 getTextRect()
	{
		// Coordinates are cut to int, dropping any fraction.
		return new Rect2((int) textLeft, 0, (int) textRight, (int) height);
	}

	@Override
	public final List getPaths()
	{
		List list = new ArrayList();
		PathBuilder p1 = new PathBuilder();
		// The outline runs along the top to the point base, out to the tip at mid-height, back
		// along the bottom, then in to the notch at (offset, height/2).
		p1.add(new MoveTo(0.0D, 0.0D));
		p1.add(new LineTo(innerWidth, 0.0D));
		p1.add(new LineTo(width, height / 2D));
		p1.add(new LineTo(innerWidth, height));
		p1.add(new LineTo(0.0D, height));
		p1.add(new LineTo(offset, height / 2D));
		p1.add(new ClosePath());
		list.add(p1);
		return list;
	}

	private double adj;
	private double maxAdj;
	private double offset;
	private double innerWidth;
	private double halfInnerWidth;
	private double textLeft;
	private double textRight;
}
