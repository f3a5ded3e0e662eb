/*
 * Holds an element's text as a long: setValue parses it into value, readAttributes reads nothing,
 * and newChild rejects every child with a RuntimeException.
 */
package com.lanrobex.office.powerpoint.schematypes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.ooxml.parsing.TextContent;

import org.xml.sax.Attributes;

public final class LongValue extends ElementHandler2 implements TextContent {
	public long value;

	/**
	 * A leading sign is allowed, so "+42" stores 42 and "-7" stores -7.
	 */
	@Override
	public void setValue(String strVal) {
		// Text outside the long range or not a plain integer throws NumberFormatException.
		value = Long.parseLong(strVal);
	}

	@Override
	public void readAttributes(Attributes attributes) {
	}

	@Override
	public ElementHandler2 newChild(String uri) {
		throw new RuntimeException(
				"Element 'longType' sholdn't have child element '" + uri + "'!");
	}
}
