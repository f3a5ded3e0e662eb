/*
 * Describes an inner shadow. Blur radius and distance are parsed as longs and direction as an int,
 * all defaulting to zero. A color comes from one of six color child elements, each stored in its
 * own field.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class InnerShadowEffect extends ElementHandler2 {

	/**
	 * Blur radius and distance are longs, so values past the int range still parse. Direction is
	 * an int and throws NumberFormatException beyond that range.
	 */
	public long blurRadius = 0L; // blurRad
	public long distance = 0L; // dist
	public int direction = 0; // dir
	public ScRgbColor scrgbColor; // scrgbClr
	public SRgbColor srgbColor; // srgbClr
	public HslColor hslColor; // hslClr
	public SystemColor sysColor; // sysClr
	public SchemeColor schemeColor; // schemeClr
	public PresetColor presetColor; // prstClr

	@Override
	public final void readAttributes(Attributes attributes) {
		String str = attributes.getValue("blurRad");
		if (str != null) {
			this.blurRadius = Long.parseLong(str);
		}
		str = attributes.getValue("dist");
		if (str != null) {
			this.distance = Long.parseLong(str);
		}
		str = attributes.getValue("dir");
		if (str != null) {
			this.direction = Integer.parseInt(str);
		}
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		// Each color kind fills its own field and none clears the others. A repeat of the same
		// kind overwrites the earlier handler.
		if ("scrgbClr".equals(localName)) {
			this.scrgbColor = new ScRgbColor();
			return this.scrgbColor;
		}
		if ("srgbClr".equals(localName)) {
			this.srgbColor = new SRgbColor();
			return this.srgbColor;
		}
		if ("hslClr".equals(localName)) {
			this.hslColor = new HslColor();
			return this.hslColor;
		}
		if ("sysClr".equals(localName)) {
			this.sysColor = new SystemColor();
			return this.sysColor;
		}
		if ("schemeClr".equals(localName)) {
			this.schemeColor = new SchemeColor();
			return this.schemeColor;
		}
		if ("prstClr".equals(localName)) {
			this.presetColor = new PresetColor();
			return this.presetColor;
		}

		throw new RuntimeException(
				"Element 'CT_InnerShadowEffect' sholdn't have child element '"
						+ localName + "'!");
	}
}
