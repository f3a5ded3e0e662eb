/*
 * Leaf handler that stores a guide's name and fmla attributes as raw strings; any child element
 * throws.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class GeomGuide extends ElementHandler2 {

	public String name;

	public String formula;

	@Override
	public final ElementHandler2 newChild(String localName) {
		throw new RuntimeException("Element 'CT_GeomGuide' sholdn't have child element '" + localName + "'!");
	}

	@Override
	public final void readAttributes(Attributes attributes) {
		// Both attributes are required; if either is missing, its new String copy throws
		// NullPointerException.
		String string = attributes.getValue("name");
		name = new String(string);

		string = attributes.getValue("fmla");
		formula = new String(string);
		
	}
}
