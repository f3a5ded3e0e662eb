/*
 * Reads a required idx attribute and a color child. For whichever of six color element names
 * appears, it creates the matching color handler, stores it in that kind's field and returns it to
 * the caller. Unknown names throw.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class FontReference extends ElementHandler2 {

	public String index;

	public ScRgbColor scrgbClr;

	public SRgbColor srgbClr;

	public HslColor hslClr;

	public SystemColor sysClr;

	public SchemeColor schemeClr;

	public PresetColor prstClr;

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

		throw new RuntimeException("Element 'CT_FontReference' sholdn't have child element '" + localName + "'!");
	}

	@Override
	public final void readAttributes(Attributes attributes) {
		String string = attributes.getValue("idx");
		// idx is kept as the raw string. When it is absent, getValue returns null and this copy
		// throws NullPointerException.
		index = new String(string);
		
	}
}
