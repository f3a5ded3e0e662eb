/*
 * Wraps a single graphicData child in a GraphicData handler and returns it to the caller. Any
 * other child throws, and attributes are ignored.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class GraphicalObject extends ElementHandler2 {

	public GraphicData graphicData;

	@Override
	public final ElementHandler2 newChild(String localName) {
		if ("graphicData".equals(localName)) {
			graphicData = new GraphicData();
			return graphicData;
		}

		throw new RuntimeException("Element 'CT_GraphicalObject' sholdn't have child element '" + localName + "'!");
	}

	@Override
	public final void readAttributes(Attributes attributes) {
	}
}
