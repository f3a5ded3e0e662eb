/*
 * Builds a division sign: two full circles above and below a centred bar, all in one path builder.
 * computeGuides clamps adj1 (bar thickness) to a fixed range first. It then clamps adj3 (circle
 * radius) against a limit from adj1 and the aspect ratio, and adj2 (gap between bar and circles)
 * against what adj1 and adj3 leave. It stores edge coordinates in fields, which getTextRect and
 * getPaths read, so computeGuides must run first.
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
 * Three stacked closed subpaths (top arc, bottom arc and a middle rectangle) set by adjust values
 * in 1/100000 units.
 */
public class MathDivide extends ShapeGeometry {
	private double adjust1 = 23520.0;
	private double adjust2 = 5880.0;
	private double adjust3 = 11760.0;
	private double adjLimit;
	private double ringWidth;
	private double yTopOuter;
	private double yBottomArc;
	private double yTopInner;
	private double xLeftArc;
	private double yBottomInner;
	private double xRightArc;
	private double xCenterInner;
	private double yInnerBottom;
	private double arcRadius;

	public MathDivide() {
	}

	public MathDivide(double adjust1, double adjust2, double adjust3) {
		this();
		this.adjust1 = adjust1;
		this.adjust2 = adjust2;
		this.adjust3 = adjust3;
	}

	public MathDivide(Map adjValues) {
		this();
		Double val;
		val = (Double) adjValues.get("adj1");
		if (val != null)
			this.adjust1 = val.doubleValue();
		val = (Double) adjValues.get("adj2");
		if (val != null)
			this.adjust2 = val.doubleValue();
		val = (Double) adjValues.get("adj3");
		if (val != null)
			this.adjust3 = val.doubleValue();
	}

	/*
	 * @see ShapeGeometry#computeGuides()
	 */
	@Override
	public final void computeGuides() {
		// adj1 is held to 1000..36745 because it bounds both adj3 and adj2 below.
		double a1 = adjust1;
		if (a1 < 1000.0)
			a1 = 1000.0;
		else if (a1 > 36745.0)
			a1 = 36745.0;

		// Dividing by height gives infinity or NaN at height 0; at height 0 arcRadius is also 0.
		ringWidth = Math.min((0.0 - a1 + 73490.0) / 4.0,
				(36745.0 * width) / height);

		// With a1 = 23520, ringWidth is min(12492.5, 36745 * width / height), so the default a3 of
		// 11760 passes unclamped once width / height is at least about 0.34.
		double a3 = adjust3;
		if (a3 < 1000.0)
			a3 = 1000.0;
		else if (a3 > ringWidth)
			a3 = ringWidth;

		// Example: a1 = 23520 and a3 = 11760 give adjLimit = 73490 - 47040 - 23520 = 2930, which
		// caps adj2. A negative limit forces a2 negative.
		adjLimit = -4.0 * a3 / 1.0 + 73490.0 - a1;

		double a2 = adjust2;
		if (a2 < 0.0)
			a2 = 0.0;
		else if (a2 > adjLimit)
			a2 = adjLimit;

		double dy1 = (height * a1) / 200000.0;
		arcRadius = (height * a3) / 100000.0;
		// Rectangle width is fixed at 73490/100000 of the box, about 0.735 * width, centred
		// horizontally.
		double dx1 = (width * 73490.0) / 200000.0;

		yTopInner = height / 2.0 + 1.0 * 0.0 - dy1;
		yBottomArc = height / 2.0 + 1.0 * dy1 - 0.0;
		// Example: height 1000 with the defaults gives a bar from 382.4 to 617.6, a gap of 29.3
		// (a2 clamped to 2930) and a radius of 117.6, so yTopOuter, the upper circle's centre, is
		// 235.5.
		yTopOuter = yTopInner + 1.0 * 0.0
				- ((height * a2) / 100000.0 + arcRadius - 0.0);
		// yInnerBottom is the top point of the upper circle, where its arc starts; yBottomInner
		// mirrors it through the centre as the lowest point of the lower circle.
		yInnerBottom = yTopOuter + 1.0 * 0.0 - arcRadius;
		yBottomInner = height + 1.0 * 0.0 - yInnerBottom;
		xLeftArc = width / 2.0 + 1.0 * 0.0 - dx1;
		xRightArc = width / 2.0 + 1.0 * dx1 - 0.0;
		xCenterInner = width / 2.0 + 1.0 * 0.0 - arcRadius;
	}

	@Override
	public final Rect2 getTextRect() {
		// The text rect is the bar alone, truncated to int.
		return new Rect2((int) xLeftArc, (int) yTopInner,
				(int) xRightArc, (int) yBottomArc);
	}

	/*
	 * @see ShapeGeometry#getPaths()
	 */
	@Override
	public final List getPaths() {
		List paths = new ArrayList();
		PathBuilder pb = new PathBuilder();

		pb.add(new MoveTo(width / 2.0, yInnerBottom));
		// Angles are in 1/60000 degree: start at 270 degrees and sweep a full 360 degrees.
		pb.add(new ArcTo(arcRadius, arcRadius, 16200000.0, 21600000.0));
		pb.add(new ClosePath());

		pb.add(new MoveTo(width / 2.0, yBottomInner));
		// Starting at 90 degrees from the lowest point, this full sweep traces the lower circle.
		pb.add(new ArcTo(arcRadius, arcRadius, 5400000.0, 21600000.0));
		pb.add(new ClosePath());

		pb.add(new MoveTo(xLeftArc, yTopInner));
		pb.add(new LineTo(xRightArc, yTopInner));
		pb.add(new LineTo(xRightArc, yBottomArc));
		pb.add(new LineTo(xLeftArc, yBottomArc));
		pb.add(new ClosePath());

		paths.add(pb);

		return paths;
	}

}
