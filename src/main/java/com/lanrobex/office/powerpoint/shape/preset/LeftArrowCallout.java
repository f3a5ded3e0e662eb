/*
 * Draws a rectangular box on the right with a left-pointing arrow coming out of its middle, the
 * tip at (0, height / 2). computeGuides clamps four adjusts, shaft thickness adj1, head half-width
 * adj2, head length adj3 and box width adj4, each against a cap taken from the size or from an
 * earlier clamp. It stores the corner coordinates that getPaths walks and that getTextRect uses
 * for the box.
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
 * Four adjusts; adj1 is capped by twice the clamped adj2, and adj4 by a value derived from adj3,
 * so the clamping order matters.
 */
public class LeftArrowCallout extends ShapeGeometry {

	private double topY2;
	private double bottomY1;
	private double maxAdjust4;
	private double bottomY2;
	private double maxAdjust3;
	private double rightX;
	private double midX;
	private double leftX;
	private double topY1;
	private double maxAdjust2;

	/**
	 * Defaults used when no value is given; computeGuides clamps local copies, so these fields
	 * keep what the caller passed.
	 */
	private double adjust1 = 25000;
	private double adjust2 = 25000;
	private double adjust3 = 25000;
	private double adjust4 = 64977;
	private double scaledAdjust2;

	public LeftArrowCallout() {
	}

	public LeftArrowCallout(double adjust1, double adjust2,
			double adjust3, double adjust4) {
		this();
		this.adjust1 = adjust1;
		this.adjust2 = adjust2;
		this.adjust3 = adjust3;
		this.adjust4 = adjust4;
	}

	/**
	 * Each of "adj1" to "adj4" is read separately: a missing key keeps the default, and a value
	 * that is not a Double fails the cast.
	 */
	public LeftArrowCallout(Map avmap) {
		this();

		Double avadj1 = (Double) avmap.get("adj1");
		if (avadj1 != null)
			adjust1 = (double) avadj1;
		Double avadj2 = (Double) avmap.get("adj2");
		if (avadj2 != null)
			adjust2 = (double) avadj2;
		Double avadj3 = (Double) avmap.get("adj3");
		if (avadj3 != null)
			adjust3 = (double) avadj3;
		Double avadj4 = (Double) avmap.get("adj4");
		if (avadj4 != null)
			adjust4 = (double) avadj4;
	}

	@Override
	public final void computeGuides() {
		// On a tall shape the adj2 cap grows; width 100 and height 200 give 100000.
		maxAdjust2 = 50000 * height / Math.min(width, height);
		// Clamping adj2 to maxAdjust2 keeps topY1 at 0 or more, so the head never rises above the
		// top edge.
		double adj2 = adjust2;
		if (adj2 < 0)
			adj2 = 0;
		else if (adj2 > maxAdjust2)
			adj2 = maxAdjust2;
		// adj1 measures a full band against adj2's half band, hence the doubling before it caps
		// adj1.
		scaledAdjust2 = adj2 * 2 / 1;
		double adj1 = adjust1;
		if (adj1 < 0)
			adj1 = 0;
		else if (adj1 > scaledAdjust2)
			adj1 = scaledAdjust2;
		maxAdjust3 = 100000 * width / Math.min(width, height);
		// The cap keeps leftX at most width.
		double adj3 = adjust3;
		if (adj3 < 0)
			adj3 = 0;
		else if (adj3 > maxAdjust3)
			adj3 = maxAdjust3;
		// Width 200, height 100 and adj3 = 25000 give maxAdjust4 = 100000 - 100 * 25000 / 200 =
		// 87500.
		maxAdjust4 = 100000 - Math.min(width, height) * adj3 / width;
		// Because maxAdjust4 subtracts the head length, rightX never falls left of leftX: adj4 at
		// its cap gives rightX = width - (width - min * adj3 / 100000) = leftX.
		double adj4 = adjust4;
		if (adj4 < 0)
			adj4 = 0;
		else if (adj4 > maxAdjust4)
			adj4 = maxAdjust4;

		// topY1 and bottomY2 sit adj2 out from the centre; topY2 and bottomY1 sit adj1 / 2 out, so
		// the adj1 band is never wider than the adj2 band.
		topY1 = 0 + (height / 2) - Math.min(width, height) * adj2 / 100000;
		topY2 = 0 + (height / 2) - Math.min(width, height) * adj1 / 200000;
		bottomY1 = (height / 2) + Math.min(width, height) * adj1 / 200000;
		bottomY2 = (height / 2) + Math.min(width, height) * adj2 / 100000;
		leftX = Math.min(width, height) * adj3 / 100000;
		// Width 200 and the default adj4 = 64977 give rightX = 200 - 129.954 = 70.046.
		rightX = width + 0 - width * adj4 / 100000;
		// midX is computed but not used by the text rectangle or the path.
		midX = (rightX + width) / 2;
	}

	/**
	 * With 200 by 100 and the defaults, topY1 is 25, topY2 37.5, bottomY1 62.5, bottomY2 75 and
	 * leftX 25, and the text box is (70, 0, 200, 100).
	 */
	@Override
	public final Rect2 getTextRect() {
		return new Rect2((int) rightX, 0, (int) width, (int) height);
	}

	@Override
	public final List getPaths() {
		List paths = new ArrayList();
		PathBuilder path = new PathBuilder();
		// Points run from the tip over the upper head corner and the shaft to the box, round the
		// box, and back along the lower side; ClosePath returns to the tip.
		path.add(new MoveTo(0.0, height / 2));
		path.add(new LineTo(leftX, topY1));
		path.add(new LineTo(leftX, topY2));
		path.add(new LineTo(rightX, topY2));
		path.add(new LineTo(rightX, 0));
		path.add(new LineTo(width, 0));
		path.add(new LineTo(width, height));
		path.add(new LineTo(rightX, height));
		path.add(new LineTo(rightX, bottomY1));
		path.add(new LineTo(leftX, bottomY1));
		path.add(new LineTo(leftX, bottomY2));
		path.add(new ClosePath());
		paths.add(path);
		return paths;
	}
}
