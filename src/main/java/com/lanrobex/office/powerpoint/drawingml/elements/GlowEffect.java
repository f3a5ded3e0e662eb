/*
 * Reads an optional rad attribute into radius and a color child. For whichever of six color
 * element names appears, it creates the handler and returns it to the caller. Unknown names throw.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class GlowEffect extends ElementHandler2 {

	public ScRgbColor scrgbClr;

	public SRgbColor srgbClr;

	public HslColor hslClr;

	public SystemColor sysClr;

	public SchemeColor schemeClr;

	public PresetColor prstClr;

	public long radius;

	public GlowEffect() {
		// This 0 remains when rad is absent, because readAttributes assigns only when the
		// attribute exists.
		radius = 0L;
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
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

		throw new RuntimeException("Element 'CT_GlowEffect' sholdn't have child element '" + localName + "'!");
	}

	@Override
	public final void readAttributes(Attributes attributes) {
		String string = attributes.getValue("rad");
		// A rad that is present must parse as a long; otherwise Long.parseLong throws
		// NumberFormatException.
		if (string != null)
			radius = Long.parseLong(string);
		
	}
}
