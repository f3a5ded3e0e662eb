package com.lanrobex.office.powerpoint.path;

/**
 * The geometry of a shape, preset or custom, as its shape element keeps it.
 */
public abstract class GeometryHolder {

	/**
	 * @return the geometry to draw, or null when the preset is unknown.
	 */
	public abstract ShapeGeometry getShapeGeometry();
}
