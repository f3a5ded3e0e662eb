/*
 * Holds an element's text as a double: setValue parses it into value, readAttributes reads
 * nothing, and a nested element aborts parsing with a RuntimeException.
 */
package com.lanrobex.office.powerpoint.schematypes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.ooxml.parsing.TextContent;

import org.xml.sax.Attributes;

public final class DoubleValue extends ElementHandler2 implements TextContent {
	/**
	 * Stays 0.0 unless setValue is called, so a value never set reads as zero.
	 */
	public double value;

	@Override
	public void setValue(String straaing) {
		// Double.parseDouble trims surrounding whitespace and accepts forms like "1e3" or "NaN";
		// null throws NullPointerException.
		value = Double.parseDouble(straaing);
	}

	@Override
	public void readAttributes(Attributes attributes) {
	}

	@Override
	public ElementHandler2 newChild(String uri) {
		throw new RuntimeException(
				"Element 'doubleType' sholdn't have child element '" + uri
						+ "'!");
	}
}
