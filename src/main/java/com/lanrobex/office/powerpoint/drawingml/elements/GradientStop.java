/*
 * Reads one gradient stop: a required integer pos attribute and a color child. For whichever of
 * six color element names appears, it creates the matching handler and returns it to the caller.
 * Unknown names throw.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class GradientStop extends ElementHandler2 {

	public int position;

	public ScRgbColor scrgbClr;

	public SRgbColor srgbClr;

	public HslColor hslClr;

	public SystemColor sysClr;

	public SchemeColor schemeClr;

	public PresetColor prstClr;

	@Override
	public final ElementHandler2 newChild(String localName) {
		// A second color child of the same kind replaces the first.
		if ("scrgbClr".equals(localName)) {
			scrgbClr = new ScRgbColor();
			return scrgbClr;
		}

		if ("srgbClr".equals(localName)) {
			srgbClr = new SRgbColor();
			return srgbClr;
		}

		if ("hslClr".equals(localName)) {
			hslClr = new HslColor();
			return hslClr;

		}

		if ("sysClr".equals(localName)) {
			sysClr = new SystemColor();
			return sysClr;
		}

		if ("schemeClr".equals(localName)) {
			schemeClr = new SchemeColor();
			return schemeClr;
		}

		if ("prstClr".equals(localName)) {
			prstClr = new PresetColor();
			return prstClr;
		}

		throw new RuntimeException("Element 'CT_GradientStop' sholdn't have child element '" + localName + "'!");
	}

	@Override
	public final void readAttributes(Attributes attributes) {
		// pos is required; missing or non-integer text makes Integer.parseInt throw
		// NumberFormatException, and no position is stored.
		position = Integer.parseInt(attributes.getValue("pos"));
		
	}
}
