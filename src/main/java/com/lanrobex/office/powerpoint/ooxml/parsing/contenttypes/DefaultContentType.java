/*
 * Stores one Default entry's file extension and content type, and accepts no child elements.
 */
package com.lanrobex.office.powerpoint.ooxml.parsing.contenttypes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class DefaultContentType extends ElementHandler2 {

	public String extension;
	public String contentType;

	@Override
	public final void readAttributes(Attributes attributes) {
		String temp;
		temp = attributes.getValue("Extension");
		// Both attributes are required: a missing one makes new String(null) throw
		// NullPointerException.
		extension = new String(temp);
		temp = attributes.getValue("ContentType");
		contentType = new String(temp);
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		throw new RuntimeException("Element 'CT_Default' sholdn't have child element '" + name + "'!");
	}
}
