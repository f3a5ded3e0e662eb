/*
 * Maps a background element onto an object: readAttributes records the bwMode attribute, and
 * newChild builds a handler for either a bgPr or a bgRef child, stores it in a field and returns
 * it.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.drawingml.elements.StyleMatrixReference;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class Background extends ElementHandler2 {

	public BackgroundProperties backgroundProperties;
	public StyleMatrixReference backgroundStyleRef;
	/**
	 * Stays "white" unless bwMode is present, and any text is accepted without a check.
	 */
	public String blackWhiteMode = "white";

	@Override
	public final void readAttributes(Attributes attributes) {
		String id = attributes.getValue("bwMode");
		if (id != null) {
			blackWhiteMode = new String(id);
		}
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		if ("bgPr".equals(localName)) {
			backgroundProperties = new BackgroundProperties();
			return backgroundProperties;
		}
		else if ("bgRef".equals(localName)) {
			backgroundStyleRef = new StyleMatrixReference();
			return backgroundStyleRef;
		}
		else {
			throw new RuntimeException("Element 'CT_Background' sholdn't have child element '" + localName + "'!");
		}
	}

}
