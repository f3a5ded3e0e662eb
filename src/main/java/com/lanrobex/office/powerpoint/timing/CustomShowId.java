/*
 * Holds a single required numeric id attribute and rejects every child element with a
 * RuntimeException.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class CustomShowId extends ElementHandler2 {

	public long id;

	@Override
	public void readAttributes(Attributes attrs) {
		// For example, id="5" gives 5, while an absent id or "abc" throws NumberFormatException.
		id = Long.parseLong(attrs.getValue("id"));
	}

	@Override
	public ElementHandler2 newChild(String name) {
		throw new RuntimeException(
				"Element 'CT_CustomShowId' sholdn't have child element '" + name
						+ "'!");
	}

}
