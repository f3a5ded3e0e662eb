/*
 * Holds an element's text as a short: setValue parses it into value, attributes are ignored, and
 * any child element aborts parsing with a RuntimeException.
 */
package com.lanrobex.office.powerpoint.schematypes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.ooxml.parsing.TextContent;

import org.xml.sax.Attributes;

public final class ShortValue extends ElementHandler2 implements TextContent {
	/**
	 * Stays 0 until setValue succeeds; "40000" throws and keeps the old value.
	 */
	public short value;

	@Override
	public void setValue(String string) {
		// Text outside -32768..32767 or not a plain integer throws NumberFormatException.
		value = Short.parseShort(string);
	}

	@Override
	public void readAttributes(Attributes attributes) {
	}

	@Override
	public ElementHandler2 newChild(String uri) {
		throw new RuntimeException(
				"Element 'shortType' sholdn't have child element '" + uri + "'!");
	}
}
