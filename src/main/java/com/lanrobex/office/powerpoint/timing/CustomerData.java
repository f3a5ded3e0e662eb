/*
 * Stores the relationship-namespace id attribute in relationshipId and rejects every child
 * element.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class CustomerData extends ElementHandler2 {
	// r:id
	public String relationshipId;

	@Override
	public final void readAttributes(Attributes atts) {
		// When the attribute is absent getValue returns null and new String(val) then throws a
		// NullPointerException, so the id is effectively required.
		String val = atts.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
		relationshipId = new String(val);
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		throw new RuntimeException("Element 'CT_CustomerData' sholdn't have child element '" + name + "'!");
	}

}
