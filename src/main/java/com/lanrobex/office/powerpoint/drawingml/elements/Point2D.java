package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * CT_Point2D
 * 
 */
public final class Point2D extends ElementHandler2 {
	// type [a:ST_Coordinate]
	/** required [false] x Co-ordinate */
	public long pointX;
	// type [a:ST_Coordinate]
	/** required [false] Y Co-ordinate */
	public long pointY;

	/**
	 * Both coordinates are required, and a missing one throws NumberFormatException.
	 */
	@Override
	public final void readAttributes(Attributes atts) {
		// pointX, required, ST_Coordinate
		String pointX = atts.getValue("x");
		this.pointX = Long.parseLong(pointX);

		// pointY, required, ST_Coordinate
		String pointY = atts.getValue("y");
		this.pointY = Long.parseLong(pointY);
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		throw new RuntimeException("Element 'CT_Point2D' sholdn't have child element '" + name + "'!");
	}

}
