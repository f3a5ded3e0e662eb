/*
 * Holds a miter join's limit, parsed as an int from lim. The element takes no children.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class LineJoinMiterProperties extends ElementHandler2 {

	/**
	 * Stays 0 when lim is absent. A non-integer value throws NumberFormatException.
	 */
	public int limit; // lim

	@Override
	public final void readAttributes(Attributes attributes) {
		String str = attributes.getValue("lim");
		if (str != null) {
			this.limit = Integer.parseInt(str);
		}
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		throw new RuntimeException(
				"Element 'CT_LineJoinMiterProperties' sholdn't have child element '"
						+ localName + "'!");
	}
}
