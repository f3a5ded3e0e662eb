package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * CT_Point3D
 * 
 */
public final class Point3D extends ElementHandler2 {
	// type [a:ST_Coordinate]
	/** required [false] x Co-ordinate */
	public long pointX;
	// type [a:ST_Coordinate]
	/** required [false] y Co-ordinate */
	public long pointY;
	// type [a:ST_Coordinate]
	/** required [false] Z Co-ordinate */
	public long pointZ;

	/**
	 * All three coordinates must be present and numeric, or the parse fails.
	 */
	@Override
	public final void readAttributes(Attributes atts) {
		// pointX, required, ST_Coordinate
		String pointX = atts.getValue("x");
		this.pointX = Long.parseLong(pointX);

		// pointY, required, ST_Coordinate
		String pointY = atts.getValue("y");
		this.pointY = Long.parseLong(pointY);

		// pointZ, required, ST_Coordinate
		String z = atts.getValue("z");
		this.pointZ = Long.parseLong(z);
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		throw new RuntimeException("Element 'CT_Point3D' sholdn't have child element '" + name + "'!");
	}

}
