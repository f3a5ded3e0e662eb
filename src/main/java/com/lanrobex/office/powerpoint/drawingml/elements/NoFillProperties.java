/*
 * Marker handler meaning no fill: it reads no attributes and throws on any child. Its presence is
 * recorded in the noFill fields of GroupShapeProperties and LineProperties.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class NoFillProperties extends ElementHandler2 {

	@Override
	public final void readAttributes(Attributes attributes) {
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		throw new RuntimeException(
				"Element 'CT_NoFillProperties' sholdn't have child element '"
						+ localName + "'!");
	}
}
