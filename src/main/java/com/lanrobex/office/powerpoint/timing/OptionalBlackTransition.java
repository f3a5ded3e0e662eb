/*
 * Holds the single thruBlk flag of a transition element and rejects every child element with a
 * RuntimeException.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class OptionalBlackTransition extends ElementHandler2 {

	public boolean thruBlack = false;

	@Override
	public final void readAttributes(Attributes attributes) {
		String id = attributes.getValue("thruBlk");
		if (id != null) {
			// "true" in any case or "1" sets the flag, and other values clear it.
			thruBlack = Boolean.parseBoolean(id) || "1".equals(id);
		}
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		throw new RuntimeException("Element 'CT_OptionalBlackTransition' sholdn't have child element '" + localName + "'!");
	}

}
