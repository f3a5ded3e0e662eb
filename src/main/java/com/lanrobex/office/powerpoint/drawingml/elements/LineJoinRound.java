/*
 * Marker handler for a round line join with no attributes, throwing on any child. LineProperties
 * stores it in roundJoin.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class LineJoinRound extends ElementHandler2 {

	@Override
	public final void readAttributes(Attributes attributes) {
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		throw new RuntimeException(
				"Element 'CT_LineJoinRound' sholdn't have child element '"
						+ localName + "'!");
	}
}
