/*
 * Turns the text of a leaf element into a boolean. It reads no attributes and rejects child
 * elements.
 */
package com.lanrobex.office.powerpoint.schematypes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.ooxml.parsing.TextContent;

import org.xml.sax.Attributes;

public final class BooleanValue extends ElementHandler2 implements TextContent {
	public boolean value;

	@Override
	public void setValue(String str) {
		// "true" in any letter case, or exactly "1", gives true; "false", "0", null or anything
		// else gives false.
		value = Boolean.parseBoolean(str) || "1".equals(str);
	}

	@Override
	public void readAttributes(Attributes attributes) {
	}

	@Override
	public ElementHandler2 newChild(String uri) {
		throw new RuntimeException(
				"Element 'booleanType' sholdn't have child element '" + uri
						+ "'!");
	}
}
