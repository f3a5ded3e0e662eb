/*
 * Holds an element's text as an int: setValue parses it into value, attributes are ignored, and
 * any child element aborts parsing with a RuntimeException.
 */
package com.lanrobex.office.powerpoint.schematypes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.ooxml.parsing.TextContent;

import org.xml.sax.Attributes;

public final class IntValue extends ElementHandler2 implements TextContent {
	/**
	 * Stays 0 until a parse succeeds; a failing parse leaves the previous value.
	 */
	public int value;

	@Override
	public void setValue(String str) {
		// Text outside the int range or not a plain integer throws NumberFormatException.
		value = Integer.parseInt(str);
	}

	@Override
	public void readAttributes(Attributes attributes) {
	}

	@Override
	public ElementHandler2 newChild(String uri) {
		throw new RuntimeException(
				"Element 'intType' sholdn't have child element '" + uri + "'!");
	}
}
