/*
 * Computes and draws a shape made of elliptic arcs with radii (centerX, height) and a pointed head
 * whose tip sits on the top edge at (rightX, 0). computeGuides turns the three adjustments and the
 * inherited width and height into guide fields. getPaths and getTextRect only read those fields,
 * so computeGuides must run first or every point stays zero. getPaths returns three builders over
 * the same guides: a body filled without stroke, a band shaded with DarkenLess, and an outline
 * with no fill that retraces both.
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
 * Horizontal counterpart of the tab shapes: the constraints use width where the tab shapes use
 * height, and arcs take radii (centerX, height).
 */
public class CurvedUpArrow extends ShapeGeometry {

	/**
	 * Defaults are in 1/100000ths of min(width, height). adjustment1 sets inset, adjustment2 sets
	 * adj2Length (the width of the head base), and adjustment3 sets the head height bottomY.
	 */
	private double adjustment1 = 25000;
	private double adjustment2 = 50000;
	private double adjustment3 = 25000;
	
	/**
	 * Written only by computeGuides. Angle fields are in 60000ths of a degree, so 5400000 is 90
	 * degrees.
	 */
	private double centerX;
	private double lowerRightX;
	private double lowerX;
	private double inset;
	private double upperY;
	private double rightX;
	private double bottomY;
	private double innerY;
	private double angleA;
	private double angleD;
	private double halfWidth;
	private double angleC;
	private double angleB;
	private double angle0;
	private double midX;
	private double maxAdj2;
	private double maxAdj3;
	private double clampedAdj2;
	
	public CurvedUpArrow() {
	}

	public CurvedUpArrow(double adj1, double adj2, double adj3) {
		this();
		this.adjustment1 = adj1;
		this.adjustment2 = adj2;
		this.adjustment3 = adj3;
	}
	
	/**
	 * Reads only "adj1", "adj2" and "adj3"; any other key is ignored.
	 */
	public CurvedUpArrow(Map adjustments) {
		this();
		// The raw Map must hold Double values here, or the cast throws ClassCastException.
		Double adj = (Double) adjustments.get("adj1");
		if (adj != null) {
			this.adjustment1 = adj;
		}
		adj = (Double) adjustments.get("adj2");
		if (adj != null) {
			this.adjustment2 = adj;
		}
		adj = (Double) adjustments.get("adj3");
		if (adj != null) {
			this.adjustment3 = adj;
		}
	}

	/**
	 * The steps depend on each other in order: adj2Length fixes centerX, centerX bounds adj3
	 * through maxAdj3, and adj3Length fixes the head base and the angles. A zero width or height
	 * makes maxAdj2 divide by zero.
	 */
	@Override
	public final void computeGuides() {
		// Compute the maximum adjustment2 value to honor the width constraint
		this.maxAdj2 = 50000 * this.width / Math.min(this.width, this.height);
		// Clamp to the maximum if necessary.
		this.clampedAdj2 = this.adjustment2;
		// adj2 is clamped to 0 to maxAdj2; with width 200 and height 100, maxAdj2 = 50000 * 200 /
		// 100 = 100000.
		if (this.clampedAdj2 < 0) {
			this.clampedAdj2 = 0;
		} else if (this.clampedAdj2 > this.maxAdj2) {
			this.clampedAdj2 = this.maxAdj2;
		}
		// Clamp adjustment1 to its valid range.
		double a1 = this.adjustment1;
		// Unlike the tab shapes, adj1 is clamped to a fixed 0 to 100000 and not to adj2.
		if (a1 < 0) {
			a1 = 0;
		} else if (a1 > 100000) {
			a1 = 100000;
		}
		// On a 200 by 100 box with the defaults, inset is 25 and adj2Length is 50.
		this.inset = Math.min(this.width, this.height) * a1 / 100000.0;
		final double adj2Length = Math.min(this.width, this.height) * this.clampedAdj2 / 100000.0;

		// Compute the arc radius
		this.centerX = 0 + (this.width / 2) - ((this.inset + adj2Length) / 2) / 2;
		// Twice the radius
		final double fd = ((this.centerX * 2) / 1);
		// Goes NaN if inset is larger than fd; because adj1 is not capped by adj2 here, this
		// depends only on the width and the adjustments.
		double arcExtent = Math.sqrt(((0 + fd * fd / 1) - this.inset * this.inset / 1));
		// Scale to the y-radius
		arcExtent = arcExtent * this.height / fd;
		// Compute the maximum value to honor the vertical constraint
		this.maxAdj3 = arcExtent * 100000 / Math.min(this.width, this.height);
		// Capping adj3 at maxAdj3 keeps adj3Length at or below arcExtent, so the square root below
		// stays real.
		double clampedAdj3 = this.adjustment3;
		// Example: arcExtent = sqrt(162.5² - 25²) * 100 / 162.5 ≈ 98.8, so maxAdj3 ≈ 98800, and
		// the default 25000 passes unchanged.
		if (clampedAdj3 < 0) {
			clampedAdj3 = 0;
		} else if (clampedAdj3 > this.maxAdj3) {
			clampedAdj3 = this.maxAdj3;
		}
		// The head base lies at y = adj3Length, which is 25 in the example.
		final double adj3Length = Math.min(this.width, this.height) * clampedAdj3 / 100000;
		final double outerRadius = 0 + this.centerX + this.inset - 0;
		// This is the x offset on an ellipse with radii (centerX, height) at y offset adj3Length:
		// sqrt(10000 - 625) * 0.8125 ≈ 78.7, which gives lowerRightX ≈ 184.9.
		double arcOffset = Math.sqrt((0 + this.height * this.height / 1) - adj3Length * adj3Length / 1);
		arcOffset = arcOffset * this.centerX / this.height;
		this.lowerRightX = 0 + outerRadius + arcOffset - 0;
		final double innerArcX = 0 + this.centerX + arcOffset - 0;
		// halfDelta spreads the excess of adj2Length over inset to both sides, so the base runs
		// from upperY (an x value) to lowerX, exactly adj2Length wide: about 147.4 to 197.4.
		final double halfDelta = ((0 + adj2Length - this.inset) * 1 / 2);
		this.upperY = 0 + innerArcX - 0 - halfDelta;
		this.lowerX = 0 + this.lowerRightX + halfDelta - 0;
		// The tip sits half a head width in from the right edge: 200 - 25 = 175.
		this.rightX = 0 + this.width -  adj2Length * 1 / 2;
		this.bottomY = 0 + adj3Length - 0;
		// arcOffset is reused here to hold an angle in degrees; the length it held earlier is no
		// longer available after this line.
		arcOffset = Math.toDegrees(Math.atan2(arcOffset, adj3Length));
		// In the example, atan2(78.7, 25) ≈ 72.4 degrees, so angle0 ≈ 4342000.
		this.angle0 = arcOffset * 60000;
		this.innerY = 0 + arcExtent - 0;
		this.midX = (0 + this.centerX + outerRadius) / 2;
		this.halfWidth = this.inset * 1 / 2;
		// ad ≈ atan(12.5 / 98.8) ≈ 7.2 degrees, or about 432000 in the same units.
		double ad = Math.toDegrees(Math.atan2(this.halfWidth,arcExtent));
		ad *= 60000;
		
		// angleD and angleB both come from ad and angle0; the first and third paths draw the same
		// arc using these values.
		this.angleD = 0 + ad -this.angle0 ;
		this.angleA = 5400000 -this.angle0;
		this.angleB = 0 + this.angle0 + ad - 0;
		this.angleC = 5400000 -ad;
		
	}

	@Override
	public final Rect2 getTextRect() {
		return new Rect2(0, 0, (int) this.width, (int) this.height);
	}

	@Override
	public final List<PathBuilder> getPaths() {
		List<PathBuilder> paths = new ArrayList<PathBuilder>();

		PathBuilder path = new PathBuilder();
		path.setExtrusionOk(false);
		path.setStroke(false);
		// The first path fills with no stroke, the second shades darker with no stroke, and the
		// third strokes with no fill.
		path.add(new MoveTo(this.rightX, 0));
		path.add(new LineTo(this.lowerX, this.bottomY));
		path.add(new LineTo(this.lowerRightX, this.bottomY));
		// angleA and angleB drive the outer arc, and angleC and angleD the inner one; the outline
		// path repeats the angleC and angleD arc.
		path.add(new ArcTo(this.centerX, this.height, this.angleA, this.angleB));
		path.add(new ArcTo(this.centerX, this.height, this.angleC, this.angleD));
		path.add(new LineTo(this.upperY, this.bottomY));
		path.add(new ClosePath());
		paths.add(path);

		path = new PathBuilder();
		path.setExtrusionOk(false);
		path.setFillMode(FillMode.DarkenLess);
		path.setStroke(false);
		path.add(new MoveTo(this.centerX, this.height));
		// 5400000 and 10800000 are 90 and 180 degrees. The band goes from (centerX, height) round
		// to (inset, 0).
		path.add(new ArcTo(this.centerX, this.height, 5400000, 5400000));
		path.add(new LineTo(this.inset, 0));
		path.add(new ArcTo(this.centerX, this.height, 10800000, -5400000));
		path.add(new ClosePath());
		paths.add(path);

		path = new PathBuilder();
		path.setExtrusionOk(false);
		path.setFillMode(FillMode.None);
		path.add(new MoveTo(this.midX,this.innerY));
		path.add(new ArcTo(this.centerX, this.height, this.angleC, this.angleD));
		path.add(new LineTo(this.upperY, this.bottomY));
		path.add(new LineTo(this.rightX, 0));
		path.add(new LineTo(this.lowerX, this.bottomY));
		path.add(new LineTo(this.lowerRightX, this.bottomY));
		// The swing here is angle0, which is ad less than the fill's angleB. The line to (centerX,
		// height) then joins the band's start.
		path.add(new ArcTo(this.centerX, this.height , this.angleA , this.angle0));
		path.add(new LineTo(this.centerX, this.height));
		path.add(new ArcTo(this.centerX, this.height, 5400000, 5400000));
		path.add(new LineTo(this.inset, 0));
		path.add(new ArcTo(this.centerX, this.height, 10800000, -5400000));
		paths.add(path);
		return paths;
	}
}
