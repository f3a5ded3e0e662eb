/*
 * Draws a left-facing curly brace from four quarter arcs joined by vertical lines at x = width /
 * 2. computeGuides clamps adj2, which sets topY, the height of the brace's middle. It then caps
 * adj1, which sets the arc depth, against adj2 so that the arcs fit above and below that middle,
 * and it also derives the text box.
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
 * Two-path shape: a filled unstroked outline, then the same outline stroked with no fill.
 */
public class LeftBrace extends ShapeGeometry {

	/**
	 * Raw adjusts as given; only clamped local copies reach the guides.
	 */
	private double adjust1;
	private double adjust2;
	private double depth;
	private double topY;
	private double bottomY;
	private double rightX;
	private double innerBottomY;
	private double innerTopY;
	private double maxAdjust1;

	public LeftBrace() {
		adjust1 = 8333;
		adjust2 = 50000;
	}

	public LeftBrace(double adjust1, double adjust2) {
		this();
		this.adjust1 = adjust1;
		this.adjust2 = adjust2;
	}

	public LeftBrace(Map avmap) {
		this();

		Double avadj1 = (Double) avmap.get("adj1");
		if (avadj1 != null)
			adjust1 = (double) avadj1;
		Double avadj2 = (Double) avmap.get("adj2");
		if (avadj2 != null)
			adjust2 = (double) avadj2;
	}

	@Override
	public final void computeGuides() {
		// adj2 places the middle as a share of height, topY = height * adj2 / 100000, so the
		// default 50000 puts it at mid height.
		double adj2 = adjust2;
		if (adj2 < 0)
			adj2 = 0;
		else if (adj2 > 100000)
			adj2 = 100000;
		// The adj1 cap is half the smaller of adj2 and its complement, rescaled by height, so with
		// adj2 = 50000 and a square shape it is 25000.
		maxAdjust1 = (Math.min(100000 - adj2, adj2) * 1 / 2 * height / Math.min(width,
				height));
		// The cap ensures 2 * depth never exceeds the smaller of topY and height - topY, so the
		// vertical lines never run backwards; height 100 on a square shape with adj2 30000 caps
		// adj1 at 15000, a depth of 15 against a topY of 30.
		double adj1 = adjust1;
		if (adj1 < 0)
			adj1 = 0;
		else if (adj1 > maxAdjust1)
			adj1 = maxAdjust1;

		depth = Math.min(width, height) * adj1 / 100000;
		topY = height * adj2 / 100000;
		// bottomY ends the lower vertical line, one depth below topY.
		bottomY = topY + depth - 0;
		// Width 200 gives rightX = 200 - 100 * 0.7071 = 129.3.
		rightX = width + 0 - width / 2 * Math.cos(Math.toRadians(45.0));
		innerTopY = 0 + depth - depth * Math.sin(Math.toRadians(45.0));
		// Depth 10 gives innerTopY = 10 - 7.071 = 2.93 and innerBottomY = height - 2.93.
		innerBottomY = height + depth * Math.sin(Math.toRadians(45.0)) - depth;
	}

	@Override
	public final Rect2 getTextRect() {
		// For 200 by 100 at the defaults, depth is 8.333, innerTopY about 2.44 and innerBottomY
		// about 97.56, so the box is (129, 2, 200, 97).
		return new Rect2((int) rightX, (int) innerTopY, (int) width, (int) innerBottomY);
	}

	@Override
	public final List getPaths() {
		List paths = new ArrayList();
		PathBuilder path = new PathBuilder();
		// Extrusion and stroke are off so only the second path draws the lines.
		path.setExtrusionOk(false);
		path.setStroke(false);
		// Both paths start at (width, height) and trace the same arcs, so any change to one needs
		// the same change in the other.
		path.add(new MoveTo(width, height));
		// Angles are in 60000ths of a degree, so 5400000 is 90 degrees and 10800000 is 180.
		path.add(new ArcTo(width / 2, depth, 5400000d, 5400000d));
		path.add(new LineTo(width / 2, bottomY));
		path.add(new ArcTo(width / 2, depth, 0, -5400000d));
		path.add(new ArcTo(width / 2, depth, 5400000d, -5400000d));
		path.add(new LineTo(width / 2, depth));
		path.add(new ArcTo(width / 2, depth, 10800000d, 5400000d));
		path.add(new ClosePath());
		paths.add(path);

		// same outline again, drawn without fill
		PathBuilder unfilledPath = new PathBuilder();
		// The outline is repeated without ClosePath, so the stroke leaves the closing edge
		// undrawn.
		unfilledPath.setFillMode(FillMode.None);
		unfilledPath.add(new MoveTo(width, height));
		unfilledPath.add(new ArcTo(width / 2, depth, 5400000d, 5400000d));
		unfilledPath.add(new LineTo(width / 2, bottomY));
		unfilledPath.add(new ArcTo(width / 2, depth, 0, -5400000d));
		unfilledPath.add(new ArcTo(width / 2, depth, 5400000d, -5400000d));
		unfilledPath.add(new LineTo(width / 2, depth));
		unfilledPath.add(new ArcTo(width / 2, depth, 10800000d, 5400000d));
		paths.add(unfilledPath);
		return paths;
	}
}
