/*
 * Holds the relationship id of a tags element and allows no child elements.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class TagsData extends ElementHandler2 {

	public String relId;

	@Override
	public void readAttributes(Attributes attrs) {
		// Required: when no id in the relationships namespace is present, getValue returns null
		// and new String throws NullPointerException.
		String str = attrs
				.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships",
						"id");
		relId = new String(str);
	}

	@Override
	public ElementHandler2 newChild(String name) {
		throw new RuntimeException(
				"Element 'CT_TagsData' sholdn't have child element '" + name
						+ "'!");
	}

}
