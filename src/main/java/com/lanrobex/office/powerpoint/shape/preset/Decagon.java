/*
 * Computes the ten vertices of a decagon centred in the box. The x offsets are cos 36 and cos 72
 * of half the width; the y offsets are sin 72 and sin 36 of a vertical radius scaled by the vf
 * adjustment. computeGuides must run before getTextRect or getPaths, which only read the resulting
 * fields. getPaths returns one closed path starting at the left point (0, height / 2).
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
 * A ten-point outline built from fixed 36 and 72 degree angles, with a vertical scale factor read
 * under the key "vf".
 */
public class Decagon extends ShapeGeometry {

	/**
	 * 105146 scales the vertical radius to about 1.05 times half the height.
	 */
	private double adjustment = 105146;

	/**
	 * Names do not match roles: lowerY is the top edge (the smallest y) and bottomRightY is the
	 * bottom edge.
	 */
	private double rightX;
	private double topInnerY;
	private double bottomInnerY;
	private double rightInnerX;
	private double bottomRightY;
	private double upperLeftY;
	private double leftX;
	private double lowerY;

	public Decagon() {
	}

	public Decagon(double adj) {
		this();
		this.adjustment = adj;
	}

	/**
	 * Only the key "vf" is read; a missing key keeps the default 105146.
	 */
	public Decagon(Map adjustments) {
		this();
		Double adj = (Double) adjustments.get("vf");
		if (adj != null) {
			this.adjustment = adj;
		}

	}

	@Override
	public final void computeGuides() {
		
		// With height 100, radiusY = 50 * 105146 / 100000, which is about 52.57.
		final double radiusY = (this.height / 2) * this.adjustment / 100000.0;
		// With width 200, outerDx ≈ 80.9 and innerDx ≈ 30.9. That gives leftX ≈ 19.1, upperLeftY ≈
		// 69.1, rightInnerX ≈ 130.9 and rightX ≈ 180.9.
		final double outerDx = ((this.width / 2) * Math.cos(Math.toRadians(36)));
		final double innerDx = ((this.width / 2) * Math.cos(Math.toRadians(72)));

		this.leftX = this.width / 2 + 0 - outerDx;
		// Despite its name, upperLeftY holds an x coordinate: width / 2 minus innerDx.
		this.upperLeftY = this.width / 2 + 0 - innerDx;
		this.rightInnerX = this.width / 2 + innerDx - 0;
		this.rightX = this.width / 2 + outerDx - 0;

		final double innerDy;
		final double outerDy;

		// sin 72 * 1.05146 ≈ 1, so the default vf puts lowerY near 0 and bottomRightY near height,
		// and the flat top and bottom edges touch the box. With height 100, topInnerY ≈ 50 - 30.9
		// = 19.1.
		outerDy = Math.sin(Math.toRadians(72)) * radiusY;
		innerDy = Math.sin(Math.toRadians(36)) * radiusY;

		// Vertical offsets from the center y
		this.lowerY = (this.height / 2) + 0 - outerDy;

		this.topInnerY = (this.height / 2) + 0 - innerDy;
		this.bottomInnerY = (this.height / 2) + innerDy - 0;
		this.bottomRightY = (this.height / 2) + outerDy - 0;
	}

	@Override
	public final Rect2 getTextRect() {
		// Rect is built from the four values leftX, topInnerY, rightX and bottomInnerY, not from
		// an origin with a width and height.
		return new Rect2((int)leftX, (int)topInnerY, (int)rightX, (int)bottomInnerY);
	}

	@Override
	public final List<PathBuilder> getPaths() {
		List<PathBuilder> paths = new ArrayList<PathBuilder>();

		PathBuilder path = new PathBuilder();
		// The vertices run from the left point over the top edge to (width, height / 2) and back
		// along the bottom; ClosePath returns to the start.
		path.add(new MoveTo(0, this.height / 2));
		path.add(new LineTo(this.leftX, this.topInnerY));
		path.add(new LineTo(this.upperLeftY, this.lowerY));
		path.add(new LineTo(this.rightInnerX, this.lowerY));
		path.add(new LineTo(this.rightX, this.topInnerY));
		path.add(new LineTo(this.width, this.height / 2));
		path.add(new LineTo(this.rightX, this.bottomInnerY));
		path.add(new LineTo(this.rightInnerX, this.bottomRightY));
		path.add(new LineTo(this.upperLeftY, this.bottomRightY));
		path.add(new LineTo(this.leftX, this.bottomInnerY));
		path.add(new ClosePath());

		paths.add(path);

		return paths;
	}

}
