/*
 * Handles an element with no content: attributes are ignored and any child name throws a
 * RuntimeException naming that child.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class EmptyElement extends ElementHandler2 {
	@Override
	public final void readAttributes(Attributes atts) {
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		throw new RuntimeException("Element 'CT_Empty' sholdn't have child element '" + name + "'!");
	}
}
