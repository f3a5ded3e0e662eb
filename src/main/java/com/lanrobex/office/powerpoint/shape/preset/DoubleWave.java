/*
 * Builds a band whose top and bottom edges are each two cubic curves forming a wave; adj1 sets the
 * wave height and adj2 slides the waves sideways. The constructors store raw values, and
 * computeGuides clamps them and fills the coordinate fields. getPaths then traces the upper wave
 * left to right, steps down to the lower wave, traces it right to left and closes. getTextRect
 * uses the x range both waves share, and computeGuides must run before either reader.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.CubicTo;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

public class DoubleWave extends ShapeGeometry {

	private double lowerY1;
	private double amplitude;
	private double xLeftStart;
	private double centerX;
	private double xRight;
	private double midX;
	private double lowerY2;
	private double ctrlX2_1;
	private double rightEdgeOffset;
	private double adj1 = 6250;
	private double ctrlX1_1;
	private double upperY1;
	private double xInner;
	private double bottomY;
	private double lowerBaseY;
	private double xOuter;
	private double maxLeft;
	private double upperY2;
	private double ctrlX3_1;
	private double ctrlX4_1;
	private double yBottomOffset;
	private double ctrlX4_2;
	private double minRight;
	private double ctrlX3_2;
	private double ctrlX1_2;
	private double midXLeft;
	private double ctrlX2_2;

	private double adj2 = 0;
	private double horizontalShift;

	public DoubleWave() {
	}

	public DoubleWave(double adj1, double adj2) {
		this();
		this.adj1 = adj1;
		this.adj2 = adj2;
	}

	public DoubleWave(Map adjustValues) {
		this();
		Object value = adjustValues.get("adj1");
		if (value != null)
			adj1 = (Double) value;
		value = adjustValues.get("adj2");
		if (value != null)
			adj2 = (Double) value;
	}

	@Override
	public final void computeGuides() {
		// adj1 is clamped to 0..12500 and adj2 to -10000..10000; the locals shadow the fields, so
		// the stored values stay raw across repeated calls.
		double adj;
		adj = adj1;
		if (adj < 0)
			adj = 0;
		else if (adj > 12500)
			adj = 12500;
		double adj1 = adj;
		adj = adj2;
		if (adj < -10000)
			adj = -10000;
		else if (adj > 10000)
			adj = 10000;
		double adj2 = adj;
		// Control points sit 10/3 of the amplitude above and below each baseline. With height 160
		// and adj1 6250, the amplitude is 10, so the upper baseline is at 10 and its controls are
		// at about -23.3 and 43.3.
		amplitude = height * adj1 / 100000;
		upperY1 = 0 + amplitude - 10 * amplitude / 3;
		upperY2 = 0 + amplitude + 10 * amplitude / 3;
		lowerBaseY = 0 + height - amplitude;
		lowerY1 = 0 + lowerBaseY - 10 * amplitude / 3;
		lowerY2 = 0 + lowerBaseY + 10 * amplitude / 3;
		// A positive adj2 pulls the upper wave's right end in and pushes the lower wave's left end
		// right by twice the shift, and a negative adj2 does the mirror image. For width 1000 and
		// adj2 5000, horizontalShift2 is 100, so the upper wave spans 0..900 and the lower wave
		// spans 100..1000.
		double horizontalShift2 = width * adj2 / 50000;
		double adj2Offset = width * adj2 / 100000;
		horizontalShift = Math.abs(adj2Offset);
		double shiftLeft;
		if (horizontalShift2 > 0)
			shiftLeft = 0;
		else
			shiftLeft = horizontalShift2;
		xLeftStart = 0 - shiftLeft;
		double shiftRight;
		if (horizontalShift2 > 0)
			shiftRight = horizontalShift2;
		else
			shiftRight = 0;
		xRight = 0 + width - shiftRight;
		// Control x values step in sixths of the span, and xRight + shiftLeft equals the span
		// length of both waves.
		ctrlX1_1 = xLeftStart + (xRight + shiftLeft) / 6.0 - 0;
		ctrlX2_1 = xLeftStart + (xRight + shiftLeft) / 3.0 - 0;
		midXLeft = (xLeftStart + xRight) / 2.0;
		ctrlX3_1 = midXLeft + (xRight + shiftLeft) / 6.0 - 0;
		ctrlX4_1 = (ctrlX3_1 + xRight) / 2.0;
		xInner = 0 + shiftRight - 0;
		xOuter = 0 + width + shiftLeft - 0;
		// the lower wave reuses the upper wave's horizontal steps
		ctrlX1_2 = xInner + (xRight + shiftLeft) / 6.0 - 0;
		ctrlX2_2 = xInner + (xRight + shiftLeft) / 3.0 - 0;
		midX = (xInner + xOuter) / 2.0;
		ctrlX3_2 = midX + (xRight + shiftLeft) / 6.0 - 0;
		ctrlX4_2 = (ctrlX3_2 + xOuter) / 2.0;
		rightEdgeOffset = 0 + width - horizontalShift;
		centerX = 0 + width / 2 + adj2Offset;
		// The text box keeps to the x range both waves cover, and its top and bottom sit twice the
		// amplitude in from the edges.
		maxLeft = Math.max(xLeftStart, xInner);
		minRight = Math.min(xRight, xOuter);
		yBottomOffset = height * adj1 / 50000;
		bottomY = 0 + height - yBottomOffset;
	}

	@Override
	public final Rect2 getTextRect() {
		return new Rect2((int) maxLeft, (int) yBottomOffset, (int) minRight, (int) bottomY);
	}

	@Override
	public final List getPaths() {
		List list = new ArrayList();
		PathBuilder path = new PathBuilder();
		path.add(new MoveTo(xLeftStart, amplitude));
		path.add(new CubicTo(ctrlX1_1, upperY1, ctrlX2_1, upperY2, midXLeft, amplitude));
		path.add(new CubicTo(ctrlX3_1, upperY1, ctrlX4_1, upperY2, xRight, amplitude));
		path.add(new LineTo(xOuter, lowerBaseY));
		path.add(new CubicTo(ctrlX4_2, lowerY2, ctrlX3_2, lowerY1, midX, lowerBaseY));
		path.add(new CubicTo(ctrlX2_2, lowerY2, ctrlX1_2, lowerY1, xInner, lowerBaseY));
		path.add(new ClosePath());
		list.add(path);
		return list;
	}
}
