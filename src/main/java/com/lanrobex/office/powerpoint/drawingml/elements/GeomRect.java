/*
 * Leaf handler that keeps the l, t, r and b attributes as unparsed strings in left, top, right and
 * bottom; any child element throws.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class GeomRect extends ElementHandler2 {

	public String left;

	public String top;

	public String right;

	public String bottom;

	@Override
	public final ElementHandler2 newChild(String localName) {
		throw new RuntimeException("Element 'CT_GeomRect' sholdn't have child element '" + localName + "'!");
	}

	@Override
	public final void readAttributes(Attributes attributes) {
		// All four are required; the first one that is absent makes its copy throw
		// NullPointerException, and the rest are not read.
		String string = attributes.getValue("l");
		left = new String(string);

		string = attributes.getValue("t");
		top = new String(string);

		string = attributes.getValue("r");
		right = new String(string);

		string = attributes.getValue("b");
		bottom = new String(string);
		
	}
}
