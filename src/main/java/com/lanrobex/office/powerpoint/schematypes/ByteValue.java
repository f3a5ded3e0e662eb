/*
 * Holds an element's text as a signed byte: setValue parses it into value, attributes are ignored,
 * and any child element aborts parsing with a RuntimeException.
 */
package com.lanrobex.office.powerpoint.schematypes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.ooxml.parsing.TextContent;

import org.xml.sax.Attributes;

public final class ByteValue extends ElementHandler2 implements TextContent {
	/**
	 * Stays 0 until setValue succeeds; a failed parse leaves the earlier value in place.
	 */
	public byte value;

	@Override
	public void setValue(String str) {
		// Text outside -128..127 or not a plain integer throws NumberFormatException.
		value = Byte.parseByte(str);
	}

	@Override
	public void readAttributes(Attributes attributes) {
	}

	@Override
	public ElementHandler2 newChild(String uri) {
		throw new RuntimeException(
				"Element 'byteType' sholdn't have child element '" + uri + "'!");
	}
}
