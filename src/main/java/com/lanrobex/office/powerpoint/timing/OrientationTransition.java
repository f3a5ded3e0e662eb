/*
 * Stores the dir attribute of a transition element, defaulting to "horz", and throws a
 * RuntimeException for any child element.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class OrientationTransition extends ElementHandler2 {

	public String direction = "horz";

	@Override
	public final void readAttributes(Attributes attributes) {
		String id = attributes.getValue("dir");
		if (id != null) {
			// The value is kept as given, with no check against a set of directions.
			direction = new String(id);
		}
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		throw new RuntimeException("Element 'CT_OrientationTransition' sholdn't have child element '" + localName + "'!");
	}

}
