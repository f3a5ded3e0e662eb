/*
 * Holds a shape's frame size and leaves guide computation, paths and the text rectangle to
 * subclasses. setSize stores the size before calling computeGuides, so subclasses can read width
 * and height there. getPaths and getTextRect reflect the last size set. Before the first setSize,
 * both fields are 0.0 and no guides have been computed.
 */
package com.lanrobex.office.powerpoint.path;

import com.lanrobex.office.powerpoint.geom.Rect2;

import java.util.List;

/**
 * Geometry of a shape: guides computed from the shape's size, the paths drawn from them and the
 * rectangle that holds the text.
 */
public abstract class ShapeGeometry {

	protected double width;
	protected double height;

	/**
	 * Sets the size the guides are computed for, then computes them.
	 */
	public final void setSize(double width, double height) {
		this.width = width;
		this.height = height;
		computeGuides();
	}

	public final double getFrameWidth() {
		return width;
	}

	public final double getFrameHeight() {
		return height;
	}

	protected abstract void computeGuides();

	/**
	 * @return the {@link PathBuilder}s of the shape, drawn in order.
	 */
	public abstract List getPaths();

	/**
	 * @return the text rectangle (left, top, right, bottom) at the current size.
	 */
	public abstract Rect2 getTextRect();
}
