/*
 * Gathers extension entries. Each ext child gets a fresh OfficeArtExtension, which is appended to
 * extensions in document order and returned to the caller.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * CT_OfficeArtExtensionList
 * 
 */
public final class OfficeArtExtensionList extends ElementHandler2 {
	// type CT_OfficeArtExtension
	/** element [zero or more] (Application Specific Extension) */
	public List extensions = new ArrayList();

	@Override
	public final void readAttributes(Attributes atts) {
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		if ("ext".equals(name)) {
			OfficeArtExtension e = new OfficeArtExtension();
			extensions.add(e);
			return e;
		} else {
			// Any other tag throws. If no ext arrives, the list stays empty.
			throw new RuntimeException("Element 'CT_OfficeArtExtensionList' sholdn't have child element '" + name + "'!");
		}
	}

}
