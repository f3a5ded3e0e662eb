/*
 * Same shape as the customer data handler: reads the relationship-namespace id into
 * relationshipId, throws on any child, and throws NullPointerException from new String when the id
 * attribute is missing.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class EmbeddedFontDataId extends ElementHandler2 {
	// r:id
	public String relationshipId;

	@Override
	public final void readAttributes(Attributes atts) {
		String val = atts.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
		relationshipId = new String(val);
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		throw new RuntimeException("Element 'CT_EmbeddedFontDataId' sholdn't have child element '" + name + "'!");
	}

}
