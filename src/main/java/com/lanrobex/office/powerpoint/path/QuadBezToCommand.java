/*
 * Holds one quadratic Bezier path step as two fixed coordinate pairs, which
 * QuadBezToFormulaCommand builds after evaluating its expressions; there are no setters, so the
 * values never change after construction.
 */
package com.lanrobex.office.powerpoint.path;

public final class QuadBezToCommand extends PathCommand {

	private double x1;
	private double y1;
	private double x2;
	private double y2;

	public QuadBezToCommand(double x1, double y1, double x2, double y2) {
		super();
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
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

	@Override
	public final String toString() {
		return "QuadBezToCommand [x1=" + x1 + ", y1=" + y1 + ", x2=" + x2
				+ ", y2=" + y2 + "]";
	}

}
