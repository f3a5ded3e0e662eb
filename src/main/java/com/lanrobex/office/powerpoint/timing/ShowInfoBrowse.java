/*
 * Holds the showScrollbar flag of a browse-style show setting, which stays true unless the
 * attribute says otherwise, and refuses any child element.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class ShowInfoBrowse extends ElementHandler2 {

	public boolean showScrollbar = true;

	@Override
	public final void readAttributes(Attributes attributes) {
		String id = attributes.getValue("showScrollbar");
		if (id != null) {
			// Once the attribute is present, only "true" in any case or "1" keeps the flag true.
			showScrollbar = Boolean.parseBoolean(id) || "1".equals(id);
		}
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		throw new RuntimeException("Element 'CT_ShowInfoBrowse' sholdn't have child element '" + localName + "'!");
	}

}
