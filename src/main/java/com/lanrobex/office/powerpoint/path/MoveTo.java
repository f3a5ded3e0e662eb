/*
 * Opening command of a sub-path: holds the start point, fixed by the constructor, from which
 * following segments continue.
 */
package com.lanrobex.office.powerpoint.path;

/**
 * Starts a new sub-path at (x, y).
 */
public final class MoveTo extends PathCommand {

	private double x;
	private double y;

	public MoveTo(double x, double y) {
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
		return "MoveTo [x=" + x + ", y=" + y + "]";
	}
}
