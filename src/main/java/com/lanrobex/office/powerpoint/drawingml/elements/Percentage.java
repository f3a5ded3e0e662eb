/*
 * Parses a single required val attribute into an int. The element takes no children.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * CT_Percentage
 * 
 */
public final class Percentage extends ElementHandler2 {
	// type [a:ST_Percentage]
	/** required [false] Value */
	public int value;

	@Override
	public final void readAttributes(Attributes atts) {
		// value, required, ST_Percentage
		String value = atts.getValue("val");
		// A missing val (null), a non-integer or a value beyond int range makes parseInt throw
		// NumberFormatException. For example, "50000" becomes 50000.
		this.value = Integer.parseInt(value);
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		throw new RuntimeException("Element 'CT_Percentage' sholdn't have child element '" + name + "'!");
	}

}
