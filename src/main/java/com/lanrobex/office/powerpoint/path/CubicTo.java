/*
 * Curve segment of a shape path: six coordinates fixed by the constructor and only read back
 * through getters.
 */
package com.lanrobex.office.powerpoint.path;

/**
 * Cubic Bezier segment: two control points, then the end point.
 */
public final class CubicTo extends PathCommand {

	/**
	 * The start point is not stored; the curve begins wherever the preceding command left the
	 * current point, and (x3, y3) becomes the new one.
	 */
	private double x1;
	private double y1;
	private double x2;
	private double y2;
	private double x3;
	private double y3;

	public CubicTo(double x1, double y1, double x2, double y2, double x3,
			double y3) {
		super();
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.x3 = x3;
		this.y3 = y3;
	}

	public final double getX1() {
		return x1;
	}

	public final double getY1() {
		return y1;
	}

	public final double getX2() {
		return x2;
	}

	public final double getY2() {
		return y2;
	}

	public final double getX3() {
		return x3;
	}

	public final double getY3() {
		return y3;
	}

	@Override
	public final String toString() {
		return "CubicTo [x1=" + x1 + ", y1=" + y1 + ", x2=" + x2 + ", y2="
				+ y2 + ", x3=" + x3 + ", y3=" + y3 + "]";
	}
}
