/*
 * Joins the text of a leaf element into one String. It reads no attributes and rejects child
 * elements.
 */
package com.lanrobex.office.powerpoint.schematypes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.ooxml.parsing.TextContent;

import org.xml.sax.Attributes;

public final class StringValue extends ElementHandler2 implements TextContent {
	public String value;

	// text may arrive in several chunks, so it is appended
	@Override
	public void setValue(String str) {
		// The first chunk is taken as is because value starts null; chunks "ab" then "cd" give
		// "abcd".
		value = value != null ? value + str : str;
	}

	@Override
	public void readAttributes(Attributes attributes) {
	}

	@Override
	public ElementHandler2 newChild(String uri) {
		throw new RuntimeException(
				"Element 'stringType' sholdn't have child element '" + uri
						+ "'!");
	}
}
