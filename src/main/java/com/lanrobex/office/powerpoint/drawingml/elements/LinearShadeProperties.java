/*
 * Reads a linear shade's angle as an int and its scaled flag, both optional, and rejects all
 * children.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class LinearShadeProperties extends ElementHandler2 {

	/**
	 * Both fields stay at their Java defaults, 0 and false, when their attributes are absent.
	 */
	public int angle; // ang
	public boolean scaled; // scaled

	@Override
	public final void readAttributes(Attributes attributes) {
		String str = attributes.getValue("ang");
		if (str != null) {
			this.angle = Integer.parseInt(str);
		}
		str = attributes.getValue("scaled");
		if (str != null)
			this.scaled = (Boolean.parseBoolean(str) || "1".equals(str));
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		throw new RuntimeException(
				"Element 'CT_LinearShadeProperties' sholdn't have child element '"
						+ localName + "'!");
	}
}
