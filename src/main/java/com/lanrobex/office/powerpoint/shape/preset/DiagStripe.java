/*
 * Draws a four-corner outline in the top-left part of the box. computeGuides scales one clamped
 * adjustment by width and height into xOffset and yOffset. getPaths joins (0, yOffset), (xOffset,
 * 0), (width, 0) and (0, height). The text box reaches only to centerX and centerY. computeGuides
 * must run first, since the other methods only read its fields.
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
 * A triangle whose corner positions move with a single adjustment given in 1/100000ths.
 */
public class DiagStripe extends ShapeGeometry {

	private double adjustment = 50000;
	private double xOffset;
	private double centerX;

	private double halfWidth;
	private double yOffset;
	private double centerY;
	private double halfHeight;
	
	public DiagStripe() {
	}

	public DiagStripe(double adj) {
		this();
		this.adjustment = adj;
	}
	
	/**
	 * Only the key "adj" is read; a missing key keeps the default 50000.
	 */
	public DiagStripe(Map adjustments) {
		this();
		Double adj = (Double) adjustments.get("adj");
		if (adj != null) {
			this.adjustment = adj;
		}
	}

	@Override
	public final void computeGuides() {
		// At adj 0 the first two corners meet at the origin and the outline is a triangle. At
		// 100000 they move to (0, height) and (width, 0), so the outline collapses onto the
		// diagonal.
		double adj = this.adjustment;
		// Clamped to 0 to 100000, so xOffset stays within the width and yOffset within the height.
		if (adj < 0) {
			adj = 0;
		} else if (adj > 100000) {
			adj = 100000;
		}
		// With width 200 and adj 50000, xOffset is 100, halfWidth 50 and centerX 150.
		this.xOffset = this.width * adj / 100000;
		this.halfWidth = this.xOffset * 1 / 2;
		this.centerX = (this.xOffset + this.width) / 2;
		
		// yOffset is the same fraction of the height: with height 100 and adj 50000 it is 50, and
		// centerY is 75.
		this.yOffset = adj * this.height / 100000;
		this.halfHeight = 1 * this.yOffset / 2;
		this.centerY =(this.yOffset + this.height) / 2;
	}

	@Override
	public final Rect2 getTextRect() {
		// The bounds run only from the origin to (centerX, centerY), not to the full width and
		// height.
		return new Rect2(0, 0, (int) this.centerX, (int) this.centerY);
	}

	@Override
	public final List<PathBuilder> getPaths() {
		List<PathBuilder> paths = new ArrayList<PathBuilder>();

		PathBuilder path = new PathBuilder();
		// The outline goes from (0, yOffset) through (xOffset, 0) and (width, 0) to (0, height);
		// halfWidth and halfHeight are never used to draw it.
		path.add(new MoveTo(0, this.yOffset));
		path.add(new LineTo(this.xOffset,0));
		path.add(new LineTo(width,0));
		path.add(new LineTo(0, this.height));
		path.add(new ClosePath());
		paths.add(path);
		
		return paths;
	}
}
