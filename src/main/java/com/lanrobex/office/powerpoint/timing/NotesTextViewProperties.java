/*
 * Handler for notes text view properties that reads no attributes and accepts only cViewPr and
 * extLst children; each creates a new handler that is saved in a field and returned, and any other
 * child name raises a RuntimeException.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class NotesTextViewProperties extends ElementHandler2 {

	public CommonViewProperties viewProperties;
	public ExtensionList extensionList;

	@Override
	public final void readAttributes(Attributes attributes) {
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		if ("cViewPr".equals(localName)) {
			viewProperties = new CommonViewProperties();
			return viewProperties;
		}
		else if ("extLst".equals(localName)) {
			extensionList = new ExtensionList();
			return extensionList;
		}
		else {
			throw new RuntimeException("Element 'CT_NotesTextViewProperties' sholdn't have child element '" + localName + "'!");
		}
	}
}
