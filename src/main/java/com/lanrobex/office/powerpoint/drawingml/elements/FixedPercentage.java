/*
 * Leaf handler that stores the required integer val attribute as percentage and throws on any
 * child element.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class FixedPercentage extends ElementHandler2 {

	public int percentage;

	@Override
	public final ElementHandler2 newChild(String localName) {
		throw new RuntimeException("Element 'CT_FixedPercentage' sholdn't have child element '" + localName + "'!");
	}

	@Override
	public final void readAttributes(Attributes attributes) {
		// A missing or non-integer val makes parseInt throw NumberFormatException.
		percentage = Integer.parseInt(attributes.getValue("val"));
		
	}
}
