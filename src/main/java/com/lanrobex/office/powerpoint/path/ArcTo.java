/*
 * Arc segment of a shape path whose four numbers are fixed by the constructor and only read back
 * afterwards; toString prints them under the DrawingML attribute names.
 */
package com.lanrobex.office.powerpoint.path;

/**
 * Elliptical arc from the current point: radii wR and hR, start and swing angles in 60000ths of a
 * degree, as in DrawingML's arcTo.
 */
public final class ArcTo extends PathCommand {

	private double widthRadius;
	private double heightRadius;
	/**
	 * In the stated unit a right angle arrives as 5400000 (90 × 60000).
	 */
	private double startAngle;
	private double swingAngle;

	public ArcTo(double widthRadius, double heightRadius, double startAngle,
			double swingAngle) {
		super();
		this.widthRadius = widthRadius;
		this.heightRadius = heightRadius;
		this.startAngle = startAngle;
		this.swingAngle = swingAngle;
	}

	public final double getWidthRadius() {
		return widthRadius;
	}

	public final double getHeightRadius() {
		return heightRadius;
	}

	public final double getStartAngle() {
		return startAngle;
	}

	public final double getSwingAngle() {
		return swingAngle;
	}

	@Override
	public final String toString() {
		return "ArcTo [wR=" + widthRadius + ", hR=" + heightRadius + ", stAng="
				+ startAngle + ", swAng=" + swingAngle + "]";
	}
}
