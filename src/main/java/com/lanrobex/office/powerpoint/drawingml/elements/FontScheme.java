/*
 * Holds a named font scheme. Its majorFont and minorFont children each become a FontCollection,
 * and it may also have an extension list. The matching handler is returned to the caller, and
 * other names throw.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class FontScheme extends ElementHandler2 {

	public String name;

	public FontCollection majorFont;

	public FontCollection minorFont;

	public OfficeArtExtensionList extList;

	@Override
	public final ElementHandler2 newChild(String localName) {
		if ("majorFont".equals(localName)) {
			majorFont = new FontCollection();
			return majorFont;
		}

		if ("minorFont".equals(localName)) {
			minorFont = new FontCollection();
			return minorFont;
		}

		if ("extLst".equals(localName)) {
			extList = new OfficeArtExtensionList();
			return extList;
		}

		throw new RuntimeException("Element 'CT_FontScheme' sholdn't have child element '" + localName + "'!");
	}

	@Override
	public final void readAttributes(Attributes attributes) {
		String string = attributes.getValue("name");
		// name is required: an absent attribute leaves string null and this copy throws
		// NullPointerException.
		name = new String(string);
		
	}
}
