/*
 * Wraps a ShapePath given at construction and returns that same object as the shape geometry on
 * every call.
 */
package com.lanrobex.office.powerpoint.geometry;

import com.lanrobex.office.powerpoint.path.GeometryHolder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;
import com.lanrobex.office.powerpoint.path.formula.ShapePath;

/**
 * A custom geometry: guides and paths given in the shape itself.
 */
public final class CustomGeometry extends GeometryHolder {

	private final ShapePath path;

	public CustomGeometry(ShapePath path) {
		this.path = path;
	}

	@Override
	public final ShapeGeometry getShapeGeometry() {
		return path;
	}
}
