package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

/**
 * Change one color to another
 */
public final class ColorChangeEffect extends ElementHandler2 {
	public Color colorFrom;

	public Color colorTo;

	/**
	 * Defaults to true when useA is absent. "1" or "true" in any case reads as true.
	 */
	public boolean useAlpha; // = true

	public ColorChangeEffect() {
		useAlpha = true;
	}

	@Override
	public final void readAttributes(Attributes attributes) {
		String temp;
		temp = attributes.getValue("useA");
		if (temp != null) {
			useAlpha = Boolean.parseBoolean(temp) || "1".equals(temp);
		}
	}
	
	@Override
	public final ElementHandler2 newChild(String name) {
		// clrFrom and clrTo each hold one Color, and a repeat replaces the earlier one.
		if ("clrFrom".equals(name)) {
			colorFrom = new Color();
			return colorFrom;
		}
		if ("clrTo".equals(name)) {
			colorTo = new Color();
			return colorTo;
		}
		throw new RuntimeException("Element 'CT_ColorChangeEffect' sholdn't have child element '" + name + "'!");
	}
}
