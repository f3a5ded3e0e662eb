/*
 * Leaf handler that holds a z depth read from the optional z attribute; any child element throws.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class FlatText extends ElementHandler2 {

	public long zDepth;

	public FlatText() {
		zDepth = 0L;
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		throw new RuntimeException("Element 'CT_FlatText' sholdn't have child element '" + localName + "'!");
	}

	@Override
	public final void readAttributes(Attributes attributes) {
		String string = attributes.getValue("z");
		// An absent z keeps the constructor's 0; a present value that is not a number makes
		// parseLong throw.
		if (string != null)
			zDepth = Long.parseLong(string);
		
	}
}
