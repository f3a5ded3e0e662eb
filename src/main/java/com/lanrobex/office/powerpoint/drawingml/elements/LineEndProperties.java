/*
 * Reads a line end's type, width and length attributes as raw strings, each left null when absent.
 * The element takes no children.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class LineEndProperties extends ElementHandler2 {

	public String type; // type
	/**
	 * Width and length are strings here, not numbers, so any text is accepted without validation.
	 */
	public String width; // w
	public String length; // len

	@Override
	public final void readAttributes(Attributes attributes) {
		String str = attributes.getValue("type");
		if (str != null) {
			this.type = new String(str);
		}
		str = attributes.getValue("w");
		if (str != null) {
			this.width = new String(str);
		}
		str = attributes.getValue("len");
		if (str != null) {
			this.length = new String(str);
		}
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		throw new RuntimeException(
				"Element 'CT_LineEndProperties' sholdn't have child element '"
						+ localName + "'!");
	}
}
