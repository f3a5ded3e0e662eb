/*
 * Marker handler for an element that has no attributes and no children: attributes are ignored,
 * and any child element makes newChild throw a RuntimeException.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class EmptyElement extends ElementHandler2 {

	@Override
	public final ElementHandler2 newChild(String localName) {
		throw new RuntimeException("Element 'CT_EmptyElement' sholdn't have child element '" + localName + "'!");
	}

	@Override
	public final void readAttributes(Attributes attributes) {
	}
}
