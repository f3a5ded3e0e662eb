/*
 * Parses the text of a leaf element into an exact BigDecimal. It reads no attributes and rejects
 * child elements.
 */
package com.lanrobex.office.powerpoint.schematypes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.ooxml.parsing.TextContent;

import java.math.BigDecimal;

import org.xml.sax.Attributes;

public final class DecimalValue extends ElementHandler2 implements TextContent {
	public BigDecimal value;

	@Override
	public void setValue(String string) {
		// The scale of the text is kept, so "1.50" has scale 2 and "1.5" has scale 1. Malformed or
		// empty text throws NumberFormatException.
		value = new BigDecimal(string);
	}

	@Override
	public void readAttributes(Attributes attributes) {
	}

	@Override
	public ElementHandler2 newChild(String uri) {
		throw new RuntimeException(
				"Element 'decimalType' sholdn't have child element '" + uri
						+ "'!");
	}
}
