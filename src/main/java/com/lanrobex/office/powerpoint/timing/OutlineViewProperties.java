/*
 * Handler for outline view properties: it reads no attributes, and newChild builds a handler for
 * cViewPr, sldLst or extLst, saves it in the matching field and returns it. The sldLst handler in
 * turn gathers the per-slide entries, and any other child name raises a RuntimeException.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class OutlineViewProperties extends ElementHandler2 {

	public CommonViewProperties viewProperties;
	public OutlineViewSlideList slideList;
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
		else if ("sldLst".equals(localName)) {
			slideList = new OutlineViewSlideList();
			return slideList;
		}
		else if ("extLst".equals(localName)) {
			extensionList = new ExtensionList();
			return extensionList;
		}
		else {
			throw new RuntimeException("Element 'CT_OutlineViewProperties' sholdn't have child element '" + localName + "'!");
		}
	}
}
