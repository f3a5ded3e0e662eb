/*
 * Leaf handler that stores the integer thresh attribute as threshold and throws on any child
 * element.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class AlphaBiLevelEffect extends ElementHandler2 {

	public int threshold;

	@Override
	public final ElementHandler2 newChild(String localName) {
		throw new RuntimeException("Element 'CT_AlphaBiLevelEffect' sholdn't have child element '" + localName + "'!");
	}

	@Override
	public final void readAttributes(Attributes attributes) {
		// Integer.parseInt throws NumberFormatException when thresh is absent or is not a whole
		// number.
		threshold = Integer.parseInt(attributes.getValue("thresh"));
		
	}
}
