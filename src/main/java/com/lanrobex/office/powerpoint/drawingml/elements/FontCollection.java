/*
 * Builds a font collection. The latin, ea and cs children each get their own TextFontHandler
 * field, every font child is appended to a list of SupplementalFont handlers, and extLst gets an
 * extension list handler. Each new handler is returned to the caller, and other names throw.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class FontCollection extends ElementHandler2 {

	public TextFontHandler latin;

	public TextFontHandler ea;

	public TextFontHandler cs;

	public OfficeArtExtensionList extList;

	public List fonts;

	public FontCollection() {
		fonts = new ArrayList();
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		if ("latin".equals(localName)) {
			latin = new TextFontHandler();
			return latin;
		}

		if ("ea".equals(localName)) {
			ea = new TextFontHandler();
			return ea;
		}

		if ("cs".equals(localName)) {
			cs = new TextFontHandler();
			return cs;

		}

		// Unlike the single-valued fields, repeated font children add up in the list in document
		// order.
		if ("font".equals(localName)) {
			SupplementalFont font = new SupplementalFont();
			fonts.add(font);
			return font;
		}

		if ("extLst".equals(localName)) {
			extList = new OfficeArtExtensionList();
			return extList;
		}

		throw new RuntimeException("Element 'CT_FontCollection' sholdn't have child element '" + localName + "'!");
	}

	@Override
	public final void readAttributes(Attributes attributes) {
	}
}
