/*
 * Parses an element that takes no attributes: readAttributes ignores its input, and newChild
 * throws for any nested element.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * CT_AlphaCeilingEffect
 * 
 */
public final class AlphaCeilingEffect extends ElementHandler2 {

	@Override
	public final void readAttributes(Attributes atts) {
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		// The message carries the rejected tag name.
		throw new RuntimeException("Element 'CT_AlphaCeilingEffect' sholdn't have child element '" + name + "'!");
	}

}
