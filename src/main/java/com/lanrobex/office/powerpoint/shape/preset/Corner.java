/*
 * Builds an L-shaped outline: a vertical arm along the left edge joined to a horizontal arm along
 * the bottom. adj2 sets the vertical arm's width and adj1 the horizontal arm's thickness, both in
 * 100000ths of the shorter side. computeGuides clamps them so that neither arm exceeds the box.
 * getPaths and getTextRect read only the fields computeGuides fills, so it must run after the size
 * is set.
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

public class Corner extends ShapeGeometry {

	@Override
	public final void computeGuides() {

		// Upper limits for the adjusts scale with the aspect ratio, so adj1 can reach the full
		// height and adj2 the full width; zero width or height divides by zero.
		maxAdj1 = 100000 * height / Math.min(width, height);
		maxAdj2 = 100000 * width / Math.min(width, height);

		// clamp the adjust values to [0, max]
		double adj1 = adjust1;

		if (adj1 < 0) {
			adj1 = 0;
		} else if (adj1 > maxAdj1) {
			adj1 = maxAdj1;
		}

		double adj2 = adjust2;
		if (adj2 < 0) {
			adj2 = 0;
		} else if (adj2 > maxAdj2) {
			adj2 = maxAdj2;
		}

		// offsetX is the vertical arm's width and offsetY the top of the horizontal arm, both
		// measured in the short side.
		offsetX = Math.min(width, height) * adj2 / 100000;
		// Example: width 200 and height 100 with the defaults give maxAdj1 100000 and maxAdj2
		// 200000, so offsetX is 50 and offsetY is 100 − 50 = 50.
		offsetY = 0 + height - Math.min(width, height) * adj1 / 100000;
		// midY and halfOffsetX are not used by the path or the text box.
		halfOffsetX = offsetX * 1 / 2.0;
		midY = (height + offsetY) / 2.0;

		// On a wide shape the text sits in the horizontal arm; otherwise it fills the vertical arm
		// from the top.
		if (0 + width - height > 0)
			textTop = offsetY;
		else
			textTop = 0;

		// In that 200 by 100 case the box is wide, so text spans 0 to 200 across and 50 to 100
		// down. A square box counts as not wide.
		if (0 + width - height > 0)
			textRight = width;
		else
			textRight = offsetX;
	}

	@Override
	public final Rect2 getTextRect() {
		// The text box always starts at the left edge and reaches the bottom.
		return new Rect2(0, (int) textTop, (int) textRight, (int) height);
	}

	@Override
	public final List getPaths() {
		List pathList = new ArrayList<PathBuilder>();
		{
			// path 1
			PathBuilder path = new PathBuilder();
			path.add(new MoveTo(0.0, 0.0));
			// The outline runs from the top-left corner along the inner edges of the L, then back
			// along the bottom and left sides.
			path.add(new LineTo(offsetX, 0.0));
			path.add(new LineTo(offsetX, offsetY));
			path.add(new LineTo(width, offsetY));
			path.add(new LineTo(width, height));
			path.add(new LineTo(0.0, height));
			path.add(new ClosePath());

			pathList.add(path);
		}
		return pathList;
	}

	private double offsetY;
	private double textTop;
	private double textRight;
	private double offsetX;
	private double midY;
	private double halfOffsetX;

	/**
	 * Both adjustments default to 50000, half the shorter side.
	 */
	private double adjust1 = 50000, adjust2 = 50000;
	private double maxAdj1;
	private double maxAdj2;

	public Corner() {

	}

	public Corner(double adj1, double adj2) {
		this();
		adjust1 = adj1;
		adjust2 = adj2;
	}

	/**
	 * A missing key keeps its default, and a value that is not a Double throws ClassCastException
	 * on the cast.
	 */
	public Corner(Map adjs) {
		this();

		Double adj1 = (Double) adjs.get("adj1");
		if (adj1 != null) {
			adjust1 = adj1;
		}
		Double adj2 = (Double) adjs.get("adj2");
		if (adj2 != null) {
			adjust2 = adj2;
		}
	}
}
