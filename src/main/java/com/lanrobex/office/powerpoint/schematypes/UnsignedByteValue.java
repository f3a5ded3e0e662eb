/*
 * Holds an element's unsignedByte text in a short: setValue parses it into value, attributes are
 * ignored, and a child element aborts parsing with a RuntimeException.
 */
package com.lanrobex.office.powerpoint.schematypes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.ooxml.parsing.TextContent;

import org.xml.sax.Attributes;

public final class UnsignedByteValue extends ElementHandler2 implements TextContent {
	/**
	 * Stays 0 until setValue succeeds; text beyond the short range, such as "40000", throws.
	 */
	public short value;

	@Override
	public void setValue(String str) {
		// A short holds the full 0..255 range; negative input is not rejected here.
		value = Short.parseShort(str);
	}

	@Override
	public void readAttributes(Attributes attributes) {
	}

	@Override
	public ElementHandler2 newChild(String uri) {
		throw new RuntimeException(
				"Element 'unsignedByteType' sholdn't have child element '" + uri
						+ "'!");
	}
}
