/*
 * Handler for notes view properties with no attributes: newChild creates a
 * CommonSlideViewProperties for cSldViewPr or an ExtensionList for extLst, keeps it in a field and
 * returns it, and throws a RuntimeException naming any other child.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class NotesViewProperties extends ElementHandler2 {

	public CommonSlideViewProperties commonSlideViewProperties;
	public ExtensionList extensionList;

	@Override
	public final void readAttributes(Attributes attributes) {
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		if ("cSldViewPr".equals(localName)) {
			commonSlideViewProperties = new CommonSlideViewProperties();
			return commonSlideViewProperties;
		}
		else if ("extLst".equals(localName)) {
			extensionList = new ExtensionList();
			return extensionList;
		}
		else {
			throw new RuntimeException("Element 'CT_NotesViewProperties' sholdn't have child element '" + localName + "'!");
		}
	}
}
