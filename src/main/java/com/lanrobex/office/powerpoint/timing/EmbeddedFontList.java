/*
 * Builds the list of embedded fonts: every embeddedFont child gets its own EmbeddedFontListEntry,
 * appended to embeddedFonts in document order, so duplicates are kept rather than replaced;
 * attributes are ignored and other children throw.
 */
package com.lanrobex.office.powerpoint.timing;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class EmbeddedFontList extends ElementHandler2 {
	public List embeddedFonts = new ArrayList();
	
	@Override
	public final void readAttributes(Attributes atts) {
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		if ("embeddedFont".equals(name)) {
			EmbeddedFontListEntry embeddedFont = new EmbeddedFontListEntry();
			embeddedFonts.add(embeddedFont);
			return embeddedFont;
		}
		throw new RuntimeException("Element 'CT_EmbeddedFontList' sholdn't have child element '" + name + "'!");
	}
}
