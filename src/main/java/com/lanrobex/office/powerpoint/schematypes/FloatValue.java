/*
 * Parses the text of a leaf element into a float. It reads no attributes and rejects child
 * elements.
 */
package com.lanrobex.office.powerpoint.schematypes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.ooxml.parsing.TextContent;

import org.xml.sax.Attributes;

public final class FloatValue extends ElementHandler2 implements TextContent {
	public float value;

	@Override
	public void setValue(String str) {
		// parseFloat ignores surrounding whitespace, empty text throws NumberFormatException, and
		// null throws NullPointerException.
		value = Float.parseFloat(str);
	}

	@Override
	public void readAttributes(Attributes attributes) {
	}

	@Override
	public ElementHandler2 newChild(String uri) {
		throw new RuntimeException(
				"Element 'floatType' sholdn't have child element '" + uri + "'!");
	}
}
