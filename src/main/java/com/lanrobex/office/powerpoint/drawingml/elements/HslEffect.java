/*
 * Reads an HSL effect's hue, sat and lum attributes as ints, each optional and defaulting to zero,
 * and accepts no child elements.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class HslEffect extends ElementHandler2 {

	public int hue = 0; // hue
	public int saturation = 0; // sat
	public int luminance = 0; // lum

	@Override
	public final void readAttributes(Attributes attributes) {
		String str = attributes.getValue("hue");
		if (str != null) {
			// A present but non-numeric value throws NumberFormatException. An absent one keeps 0,
			// so absent and explicit 0 look the same afterwards.
			this.hue = Integer.parseInt(str);
		}
		str = attributes.getValue("sat");
		if (str != null) {
			this.saturation = Integer.parseInt(str);
		}
		str = attributes.getValue("lum");
		if (str != null) {
			this.luminance = Integer.parseInt(str);
		}
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		// Every child name throws, since this element carries only attributes.
		throw new RuntimeException(
				"Element 'CT_HSLEffect' sholdn't have child element '"
						+ localName + "'!");
	}
}
