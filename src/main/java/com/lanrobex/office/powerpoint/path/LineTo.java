/*
 * Line segment of a shape path holding only its end point, fixed by the constructor; the start is
 * wherever the preceding command ended.
 */
package com.lanrobex.office.powerpoint.path;

/**
 * Straight line from the current point to (x, y).
 */
public final class LineTo extends PathCommand {

	private double x;
	private double y;

	public LineTo(double x, double y) {
		super();
		this.x = x;
		this.y = y;
	}

	public final double getX() {
		return x;
	}

	public final double getY() {
		return y;
	}

	@Override
	public final String toString() {
		return "LineTo [x=" + x + ", y=" + y + "]";
	}
}
