/*
 * Stores one Override entry's part name and content type, and accepts no child elements.
 */
package com.lanrobex.office.powerpoint.ooxml.parsing.contenttypes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class OverrideContentType extends ElementHandler2 {
	
	public String contentType;
	public String partName;

	@Override
	public final void readAttributes(Attributes attributes) {
		String temp;
		temp = attributes.getValue("ContentType");
		// Both attributes are required: a missing one makes new String(null) throw
		// NullPointerException.
		contentType = new String(temp);
		temp = attributes.getValue("PartName");
		partName = new String(temp);
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		throw new RuntimeException("Element 'CT_Override' sholdn't have child element '" + name + "'!");
	}
}
