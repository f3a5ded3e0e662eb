/*
 * Holds an element's unsignedShort text as an int: setValue parses it into value, attributes are
 * ignored, and a child element aborts parsing with a RuntimeException.
 */
package com.lanrobex.office.powerpoint.schematypes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.ooxml.parsing.TextContent;

import org.xml.sax.Attributes;

public final class UnsignedShortValue extends ElementHandler2 implements TextContent {
	/**
	 * Stays 0 until setValue succeeds; "65535" stores 65535, which a short could not hold.
	 */
	public int value;

	@Override
	public void setValue(String str) {
		// An int holds the full 0..65535 range; negative input is not rejected here.
		value = Integer.parseInt(str);
	}

	@Override
	public void readAttributes(Attributes attributes) {
	}

	@Override
	public ElementHandler2 newChild(String uri) {
		throw new RuntimeException(
				"Element 'unsignedShortType' sholdn't have child element '" + uri
						+ "'!");
	}
}
