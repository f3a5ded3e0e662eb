/*
 * Builds a pair of square brackets with rounded corners. A single adjust value sets the corner
 * radius. computeGuides clamps the adjust, computes the radius, the corner start points and a text
 * inset, and stores them for getPaths and getTextRect, so it must run before either of them.
 * getPaths returns a closed rounded rectangle for the fill with its stroke off, and a stroked,
 * unfilled outline that covers only the two sides.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

/**
 * [tx = width + 0 – 29289 * r / 100000, ty = height + 0 – 29289 * r / 100000]
 * The text rectangle is inset so that in corners the text does not fall
 * outside of the border line.
 */
public class BracketPair extends ShapeGeometry {

	private double radius;

	private double arcOffset;

	private double rightX;

	private double bottomY;

	private double textLeft;

	private double textBottom;

	/**
	 * In 1/100000 of the shorter side. computeGuides clamps a local copy to 0..50000 and never
	 * changes the stored value.
	 */
	private double cornerAdj = 16667;

	public BracketPair() {
	}

	public BracketPair(double cornerAdj) {
		this();
		this.cornerAdj = cornerAdj;
	}
	
	/**
	 * Only the key adj is read. If it is absent the default stays, and a value that is not a
	 * Double throws ClassCastException.
	 */
	public BracketPair(Map avList) {
		this();
		Double adj = (Double) avList.get("adj");
		if (adj != null) {
			cornerAdj = adj;
		}
	}
	
	@Override
	public final void computeGuides() {
		double $adj = cornerAdj;

		// Clamp the adjust value to its allowed range.
		if ($adj < 0)
			$adj = 0;
		else if ($adj > 50000)
			$adj = 50000;

		// The clamp to 50000 keeps radius at most half the shorter side, so the two arcs on that
		// side meet without overlapping.
		radius = (($adj * Math.min(width, height)) / 100000);
		// On a 400 by 300 shape with the default 16667, radius is about 50, rightX about 350 and
		// bottomY about 250.
		rightX = (width + 0) - radius;
		bottomY = (height + 0) - radius;

		// 0.29289 times radius is how far the arc bows in at 45 degrees; radius 100 gives an inset
		// of about 29.3.
		arcOffset = ((29289 * radius) / 100000);
		// With radius 50 the inset is about 14.6, so on 400 by 300 textLeft is about 385.4 and
		// textBottom about 285.4.
		textLeft = (width + 0) - arcOffset;
		textBottom = (height + 0) - arcOffset;
	}

	@Override
	public final Rect2 getTextRect() {
		return new Rect2((int) arcOffset, (int) arcOffset, (int) textLeft, (int) textBottom);
	}

	@Override
	public final List getPaths() {
		List<PathBuilder> paths = new ArrayList<PathBuilder>();
		{
			final PathBuilder p = new PathBuilder();
			p.setExtrusionOk(false);
			p.setStroke(false);


			// The fill starts on the left edge at y = radius and runs clockwise round all four
			// corner arcs. ClosePath supplies the final left edge.
			p.add(new MoveTo(0, radius));
			p.add(new ArcTo(radius, radius, 10800000, 5400000));
			p.add(new LineTo(rightX, 0));
			p.add(new ArcTo(radius, radius, 16200000, 5400000));
			p.add(new LineTo(width, bottomY));
			p.add(new ArcTo(radius, radius, 0, 5400000));
			p.add(new LineTo(radius, height));
			p.add(new ArcTo(radius, radius, 5400000, 5400000));

			p.add(new ClosePath());
			paths.add(p);
		}
		{
			// Starts at the bottom-left and jumps with MoveTo at the top edge, so the stroke is
			// split into two open runs; only the left and right corners are drawn.
			final PathBuilder p = new PathBuilder();
			p.setFillMode(FillMode.None);	
			p.add(new MoveTo(radius, height));
			p.add(new ArcTo(radius, radius, 5400000, 5400000));
			// The left edge joins the bottom-left and top-left arcs into one bracket. The right
			// bracket after the MoveTo mirrors it, and the top and bottom straight runs appear
			// only in the fill path.
			p.add(new LineTo(0, radius));
			p.add(new ArcTo(radius, radius, 10800000, 5400000));
			p.add(new MoveTo(rightX, 0));
			p.add(new ArcTo(radius, radius, 16200000, 5400000));
			p.add(new LineTo(width, bottomY));
			p.add(new ArcTo(radius, radius, 0, 5400000));
			paths.add(p);
		}
		return paths;

	}
}
