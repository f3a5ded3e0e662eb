/*
 * Parses the text of a leaf element into a long, which holds the full unsigned 32-bit range. It
 * reads no attributes and rejects child elements.
 */
package com.lanrobex.office.powerpoint.schematypes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.ooxml.parsing.TextContent;

import org.xml.sax.Attributes;

public final class UnsignedIntValue extends ElementHandler2 implements TextContent {
	public long value;

	@Override
	public void setValue(String str) {
		// For example, "4294967295" fits here though it exceeds int; whitespace or empty text
		// throws NumberFormatException.
		value = Long.parseLong(str);
	}

	@Override
	public void readAttributes(Attributes attributes) {
	}

	@Override
	public ElementHandler2 newChild(String uri) {
		throw new RuntimeException(
				"Element 'unsignedIntType' sholdn't have child element '" + uri
						+ "'!");
	}
}
