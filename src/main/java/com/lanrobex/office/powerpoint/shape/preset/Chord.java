/*
 * Builds a chord shape: computeGuides clamps two angle adjustments, finds the matching points on
 * the ellipse that fills width by height, and computes a 45-degree inner box. getTextRect and
 * getPaths only read the fields that computeGuides caches. So computeGuides must run after width
 * and height are set and before either of those methods is called. The outline is one elliptical
 * arc between the two angles, closed by a straight line.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

public class Chord extends ShapeGeometry
{
	/**
	 * Defaults are in 60000ths of a degree: 2700000 is 45 degrees and 16200000 is 270 degrees.
	 */
	public Chord()
	{
		adj1 = 2700000D;
		adj2 = 16200000D;
	}

	public Chord(double adj1, double adj2)
	{
		this();
		this.adj1 = adj1;
		this.adj2 = adj2;
	}

	/**
	 * Only the keys adj1 and adj2 are read; a missing key keeps its default, and a value that is
	 * not a Double throws ClassCastException.
	 */
	public Chord(Map map)
	{
		this();
		Double value1 = (Double) map.get("adj1");
		if (value1 != null)
			adj1 = value1.doubleValue();
		Double value2 = (Double) map.get("adj2");
		if (value2 != null)
			adj2 = value2.doubleValue();
	}

	@Override
	public final void computeGuides()
	{
		// Both angles are clamped to 0..21599999, just under the full turn of 21600000.
		double clampedAdj1 = adj1;
		if (clampedAdj1 < 0.0D)
			clampedAdj1 = 0.0D;
		else if (clampedAdj1 > 21599999D)
			clampedAdj1 = 21599999D;
		startAngle = clampedAdj1;
		double clampedAdj2 = adj2;
		if (clampedAdj2 < 0.0D)
			clampedAdj2 = 0.0D;
		else if (clampedAdj2 > 21599999D)
			clampedAdj2 = 21599999D;
		endAngle = clampedAdj2;
		double end = 0.0D + endAngle + 0.0D;
		// A sweep that is zero or negative wraps by a full turn: start 270 and end 45 degrees give
		// -13500000 + 21600000 = 8100000, which is 135 degrees, and equal angles give a full
		// ellipse.
		double sweep = end - startAngle;
		swingAngle = !(sweep > 0.0D) ? 21600000D + sweep - 0.0D : sweep;
		// The atan2 of the radius-scaled sine and cosine converts the angle into the ellipse
		// parameter, so the point lies on the ray at that angle from the center; for a circle the
		// parameter equals the angle.
		double startSin = (width / 2D) * Math.sin(Math.toRadians(startAngle / 60000D));
		double startCos = (height / 2D) * Math.cos(Math.toRadians(startAngle / 60000D));
		double startDx = (width / 2D) * Math.cos(Math.atan2(startSin, startCos));
		double startDy = (height / 2D) * Math.sin(Math.atan2(startSin, startCos));
		double endSin = (width / 2D) * Math.sin(Math.toRadians(endAngle / 60000D));
		double endCos = (height / 2D) * Math.cos(Math.toRadians(endAngle / 60000D));
		double endDx = (width / 2D) * Math.cos(Math.atan2(endSin, endCos));
		double endDy = (height / 2D) * Math.sin(Math.atan2(endSin, endCos));
		startX = (width / 2D + startDx + 0.0D) - 0.0D;
		startY = (height / 2D + startDy + 0.0D) - 0.0D;
		endX = (width / 2D + endDx + 0.0D) - 0.0D;
		endY = (height / 2D + endDy + 0.0D) - 0.0D;
		midX = (startX + endX) / 2D;
		midY = (startY + endY) / 2D;
		double halfSwing = (1.0D * swingAngle) / 2D;
		midAngle = (startAngle + halfSwing + 0.0D) - 10800000D;
		// The 45-degree points of the ellipse bound the text box; for a 200 by 100 shape they give
		// x from 29.29 to 170.71 and y from 14.64 to 85.36.
		double dx45 = (width / 2D) * Math.cos(Math.toRadians(45D));
		double dy45 = (height / 2D) * Math.sin(Math.toRadians(45D));
		leftX45 = 0.0D + width / 2D - dx45;
		rightX45 = width / 2D + dx45 + 0.0D;
		topY45 = 0.0D + height / 2D - dy45;
		bottomY45 = height / 2D + dy45 + 0.0D;
	}

	@Override
	public final Rect2 getTextRect()
	{
		// Casting to int truncates, so 29.29 becomes 29 and 170.71 becomes 170.
		return new Rect2((int) leftX45, (int) topY45, (int) rightX45, (int) bottomY45);
	}

	@Override
	public final List getPaths()
	{
		List list = new ArrayList();
		PathBuilder p1 = new PathBuilder();
		p1.add(new MoveTo(startX, startY));
		// The arc starts at the computed start point with radii of half the width and height;
		// closing the path joins the arc's end straight back to the start, which forms the chord.
		p1.add(new ArcTo(width / 2D, height / 2D, startAngle, swingAngle));
		p1.add(new ClosePath());
		list.add(p1);
		return list;
	}

	private double adj1;

	private double adj2;

	private double startX;
	private double endX;
	private double midX;
	private double leftX45;
	private double rightX45;
	private double startY;
	private double endY;
	private double midY;
	private double topY45;
	private double bottomY45;
	private double startAngle;
	private double endAngle;
	private double midAngle;
	private double swingAngle;
}
