/*
 * Reads one outline view slide entry, its relationship id and its collapse flag, and allows no
 * child elements.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class OutlineViewSlideEntry extends ElementHandler2 {

	public String relationshipId;
	public boolean collapsed = false;

	@Override
	public final void readAttributes(Attributes attributes) {
		String id = attributes.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
		// The relationship id must be present, because a null value makes the String constructor
		// throw NullPointerException before collapse is read.
		relationshipId = new String(id);
		String id2 = attributes.getValue("collapse");
		if (id2 != null) {
			collapsed = Boolean.parseBoolean(id2) || "1".equals(id2);
		}
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		throw new RuntimeException("Element 'CT_OutlineViewSlideEntry' sholdn't have child element '" + localName + "'!");
	}
}
