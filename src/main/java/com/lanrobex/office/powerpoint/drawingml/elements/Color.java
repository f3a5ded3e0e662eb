/*
 * Color is the handler for a colour choice element. It reads no attributes, and newChild makes a
 * fresh handler for each known child kind, stores it in the field of that kind and returns it for
 * the child's own parsing.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

/**
 * A Color choice. This class represents the CT_Color element per OOXML Spec
 */
public final class Color extends ElementHandler2 {
	/**
	 * A single color choice. Each child kind sets its own field, so a later child of another kind
	 * sets a second field and leaves the first in place.
	 */
	public HslColor hslColor;

	public PresetColor presetColor;

	public SchemeColor schemeColor;

	public ScRgbColor scrgbColor;

	public SRgbColor srgbColor;

	public SystemColor sysColor;

	@Override
	public final void readAttributes(Attributes attributes) {
	}

	/**
	 * Child element names follow DrawingML color element names; any other name throws.
	 */
	@Override
	public final ElementHandler2 newChild(String name) {
		// Each branch makes a new handler, so a second child of the same kind drops the first;
		// with no child at all, every field stays null.
		if ("scrgbClr".equals(name)) {
			scrgbColor = new ScRgbColor();
			return scrgbColor;
		}
		if ("srgbClr".equals(name)) {
			srgbColor = new SRgbColor();
			return srgbColor;
		}
		if ("hslClr".equals(name)) {
			hslColor = new HslColor();
			return hslColor;
		}
		if ("sysClr".equals(name)) {
			sysColor = new SystemColor();
			return sysColor;
		}
		if ("schemeClr".equals(name)) {
			schemeColor = new SchemeColor();
			return schemeColor;
		}
		if ("prstClr".equals(name)) {
			presetColor = new PresetColor();
			return presetColor;
		}
		throw new RuntimeException("Element 'CT_Color' sholdn't have child element '" + name + "'!");
	}
}
