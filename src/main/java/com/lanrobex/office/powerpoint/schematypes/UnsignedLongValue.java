/*
 * Holds an element's unsignedLong text as a BigInteger: setValue parses it into value,
 * readAttributes reads nothing, and a child element aborts parsing with a RuntimeException.
 */
package com.lanrobex.office.powerpoint.schematypes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.ooxml.parsing.TextContent;

import java.math.BigInteger;

import org.xml.sax.Attributes;

public final class UnsignedLongValue extends ElementHandler2 implements TextContent {
	/**
	 * Stays null until setValue succeeds, so readers must check for null; "18446744073709551615"
	 * parses exactly.
	 */
	public BigInteger value;

	@Override
	public void setValue(String str) {
		// BigInteger covers values above Long.MAX_VALUE; the sign is not checked here.
		value = new BigInteger(str);
	}

	@Override
	public void readAttributes(Attributes attributes) {
	}

	@Override
	public ElementHandler2 newChild(String uri) {
		throw new RuntimeException(
				"Element 'unsignedLongType' sholdn't have child element '" + uri
						+ "'!");
	}
}
