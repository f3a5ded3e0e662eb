/*
 * Builds a pair of curly braces, one on the left side of the box and one on the right, from a
 * single adjust value that sets the corner radius. computeGuides clamps the adjust, derives the
 * radius, and computes every point where arcs and lines join, plus the text insets. getPaths and
 * getTextRect only read those fields, so computeGuides must run first. getPaths returns a closed,
 * unstroked fill outline and a stroked, unfilled copy that a MoveTo splits into two separate
 * braces.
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
 * [tx = r + (2 – sqrt(2)) * r / 2, ty = height – (2 – sqrt(2)) * r / 2] The
 * text rectangle is inset so that in corners the text does not fall outside
 * of the border line.
 */
public class BracePair extends ShapeGeometry {

	private double radius;
	
	private double diameter;
	
	private double leftX;
	
	private double topY;

	private double rightX;

	private double bottomY;

	private double textLeft;

	private double textBottom;

	private double arcOffset;

	private double bottomEdgeY;

	/**
	 * In 1/100000 of the shorter side. computeGuides clamps a local copy into 0..25000, so the
	 * stored value is never changed.
	 */
	private double cornerAdj = 8333;

	public BracePair() {
	}

	public BracePair(double cornerAdj) {
		this();
		this.cornerAdj = cornerAdj;
	}
	
	/**
	 * Only the key adj is read. If it is absent the default 8333 stays, and a value that is not a
	 * Double throws ClassCastException.
	 */
	public BracePair(Map avList) {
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
		else if ($adj > 25000)
			$adj = 25000;

		// Radius is adj/100000 of the shorter side, so the clamp caps it at a quarter; e.g. adj
		// 8333 on a 1000-wide, 600-high shape gives radius about 50 and diameter about 100.
		radius = ($adj * Math.min(width, height) / 100000);
		diameter = $adj * Math.min(width, height) / 50000;
			
		// Diameter is always twice radius, since it uses the same adj over 50000 instead of
		// 100000.
		leftX = width + 0 - diameter;
		// leftX is where the top straight run ends, one diameter from the right side. rightX is
		// the x of the right brace's vertical runs, one radius in from the right side.
		rightX = (width + 0 - radius);
		// Both arcs on the left edge meet at half the height, so topY and bottomY lie one radius
		// either side of the middle.
		topY = height / 2 + 0 - radius;
		bottomY = height / 2 + radius - 0;
		// With height 600 and radius 50, topY is 250, bottomY is 350 and bottomEdgeY is 550.
		// bottomEdgeY ends the last vertical run before the closing corner arc.
		bottomEdgeY = height + 0 - radius;
		
		// Text area.
		arcOffset = radius + 29289 * (radius) / 100000 - (0);
		// With radius 50 on a 1000 by 600 shape, arcOffset is about 64.6, textLeft about 935.4 and
		// textBottom about 585.4. The side inset therefore includes a full radius, while the
		// bottom inset is only about 14.6.
		textLeft = (width + 0 - arcOffset);
		textBottom = (height + 0 - 29289 * radius / 100000);
	}

	@Override
	public final Rect2 getTextRect() {
		// Fractions are truncated by the int casts, so the text box can shrink by up to one unit
		// on each side.
		return new Rect2((int) arcOffset, (int) arcOffset, (int) (textLeft),
				(int) (textBottom));
	}

	@Override
	public final List getPaths() {
		List<PathBuilder> paths = new ArrayList<PathBuilder>();
		{
			final PathBuilder p = new PathBuilder();
			p.setExtrusionOk(false);
			p.setStroke(false);
	        // Angles are in 60000ths of a degree: 5.4e6 is 90 degrees, 1.08e7 is 180 and 1.62e7 is
	        // 270.
	        p.add(new MoveTo(diameter, height));
	        // Each ArcTo continues from the current point, so moving or removing one segment
	        // shifts every later one. This first arc turns from (diameter, height) up to x =
	        // radius.
	        p.add(new ArcTo(radius, radius, 5.4e6D, 5.4e6D));
	        p.add(new LineTo(radius, bottomY));
	        // These two arcs sweep in opposite directions and meet at (0, height / 2), the left
	        // brace's point. The two arcs after rightX form the same point on the right side at x
	        // = width.
	        p.add(new ArcTo(radius, radius, 0.0D, -5.4e6D));
	        p.add(new ArcTo(radius, radius, 5.4e6D, -5.4e6D));
	        p.add(new LineTo(radius, radius));
	        p.add(new ArcTo(radius, radius, 1.08e7D, 5.4e6D));
	        p.add(new LineTo(leftX, 0.0D));
	        p.add(new ArcTo(radius, radius, 1.62e7D, 5.4e6D));
	        p.add(new LineTo(rightX, topY));
	        p.add(new ArcTo(radius, radius, 1.08e7D, -5.4e6D));
	        p.add(new ArcTo(radius, radius, 1.62e7D, -5.4e6D));
	        p.add(new LineTo(rightX, bottomEdgeY));
	        p.add(new ArcTo(radius, radius, 0.0D, 5.4e6D));
			p.add(new ClosePath());
			paths.add(p);
		}
		{
			final PathBuilder p = new PathBuilder();
			// This path keeps the builder's default stroke and only turns fill off.
			p.setFillMode(FillMode.None);
	        p.add(new MoveTo(diameter, height));
	        p.add(new ArcTo(radius, radius, 5.4e6D, 5.4e6D));
	        p.add(new LineTo(radius, bottomY));
	        p.add(new ArcTo(radius, radius, 0.0D, -5.4e6D));
	        p.add(new ArcTo(radius, radius, 5.4e6D, -5.4e6D));
	        p.add(new LineTo(radius, radius));
	        p.add(new ArcTo(radius, radius, 1.08e7D, 5.4e6D));
	        // This MoveTo replaces the fill path's LineTo, so the top straight run is not stroked.
	        // With no ClosePath either, the bottom run stays unstroked, which leaves two separate
	        // braces.
	        p.add(new MoveTo(leftX, 0.0D));
	        p.add(new ArcTo(radius, radius, 1.62e7D, 5.4e6D));
	        p.add(new LineTo(rightX, topY));
	        p.add(new ArcTo(radius, radius, 1.08e7D, -5.4e6D));
	        p.add(new ArcTo(radius, radius, 1.62e7D, -5.4e6D));
	        p.add(new LineTo(rightX, bottomEdgeY));
	        p.add(new ArcTo(radius, radius, 0.0D, 5.4e6D));
			paths.add(p);
		}
		return paths;

	}

}
