/*
 * Describes one embedded font: the font child goes to a TextFontHandler, and the regular, bold,
 * italic and boldItalic children each get an EmbeddedFontDataId holding a relationship id for that
 * style.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.drawingml.elements.TextFontHandler;

import org.xml.sax.Attributes;

public final class EmbeddedFontListEntry extends ElementHandler2 {
	public TextFontHandler font;
	public EmbeddedFontDataId regular;
	public EmbeddedFontDataId bold;
	public EmbeddedFontDataId italic;
	public EmbeddedFontDataId boldItalic;

	@Override
	public final void readAttributes(Attributes atts) {
	}

	/**
	 * Any subset of the four style children may appear; missing styles leave their fields null,
	 * and a repeated style name overwrites the earlier handler.
	 */
	@Override
	public final ElementHandler2 newChild(String name) {
		if ("font".equals(name)) {
			this.font = new TextFontHandler();
			return this.font;
		} else if ("regular".equals(name)) {
			this.regular = new EmbeddedFontDataId();
			return this.regular;
		} else if ("bold".equals(name)) {
			this.bold = new EmbeddedFontDataId();
			return this.bold;
		} else if ("italic".equals(name)) {
			this.italic = new EmbeddedFontDataId();
			return this.italic;
		} else if ("boldItalic".equals(name)) {
			this.boldItalic = new EmbeddedFontDataId();
			return this.boldItalic;
		}
		throw new RuntimeException("Element 'CT_EmbeddedFontListEntry' sholdn't have child element '" + name + "'!");
	}
}
