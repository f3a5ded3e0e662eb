/*
 * Reads brightness and contrast as ints from bright and contrast, each zero when absent. Any child
 * element throws.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class LuminanceEffect extends ElementHandler2 {

	public int brightness = 0; // bright
	public int contrast = 0; // contrast

	@Override
	public final void readAttributes(Attributes attributes) {
		String str = attributes.getValue("bright");
		if (str != null) {
			// A present value must be an integer; "1.5" makes Integer.parseInt throw
			// NumberFormatException.
			this.brightness = Integer.parseInt(str);
		}
		str = attributes.getValue("contrast");
		if (str != null) {
			this.contrast = Integer.parseInt(str);
		}
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		throw new RuntimeException(
				"Element 'CT_LuminanceEffect' sholdn't have child element '"
						+ localName + "'!");
	}
}
