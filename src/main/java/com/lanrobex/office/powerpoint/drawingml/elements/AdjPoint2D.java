package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

/**
 * A DrawingML element for a single 2D point for use in a geometrical shape.
 */
public final class AdjPoint2D extends ElementHandler2 {
	public String xCoord;
	public String yCoord;

	/**
	 * Both x and y are required; a missing attribute throws. The coordinates stay as raw strings.
	 */
	@Override
	public final void readAttributes(Attributes attributes) {
		xCoord = new String(attributes.getValue("x"));
		yCoord = new String(attributes.getValue("y"));
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		throw new RuntimeException("Element 'CT_AdjPoint2D' sholdn't have child element '" + name + "'!");
	}
}
