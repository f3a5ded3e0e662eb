/*
 * Holds six locking flags read from optional attributes, plus an optional extLst child; any other
 * child throws. Each flag starts false in the constructor and changes only when its attribute is
 * present.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class GraphicalObjectFrameLocking extends ElementHandler2 {

	public OfficeArtExtensionList extList;

	public boolean noGroup;

	public boolean noDrilldown;

	public boolean noSelect;

	public boolean noChangeAspect;

	public boolean noMove;

	public boolean noResize;

	public GraphicalObjectFrameLocking() {
		noGroup = false;
		noDrilldown = false;
		noSelect = false;
		noChangeAspect = false;
		noMove = false;
		noResize = false;
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		if ("extLst".equals(localName)) {
			extList = new OfficeArtExtensionList();
			return extList;
		}

		throw new RuntimeException("Element 'CT_GraphicalObjectFrameLocking' sholdn't have child element '" + localName + "'!");
	}

	@Override
	public final void readAttributes(Attributes attributes) {
		// The attribute here is noGrp while the field is noGroup. Each flag below uses the same
		// test: noMove="1" or "TRUE" sets true, noMove="0" or "off" sets false, and an absent
		// noMove keeps false.
		String string = attributes.getValue("noGrp");
		if (string != null)
			noGroup = (Boolean.parseBoolean(string) || "1".equals(string));
		string = attributes.getValue("noDrilldown");
		if (string != null)
			noDrilldown = (Boolean.parseBoolean(string) || "1".equals(string));
		string = attributes.getValue("noSelect");
		if (string != null)
			noSelect = (Boolean.parseBoolean(string) || "1".equals(string));
		string = attributes.getValue("noChangeAspect");
		if (string != null)
			noChangeAspect = (Boolean.parseBoolean(string) || "1".equals(string));
		string = attributes.getValue("noMove");
		if (string != null)
			noMove = (Boolean.parseBoolean(string) || "1".equals(string));
		string = attributes.getValue("noResize");
		if (string != null)
			noResize = (Boolean.parseBoolean(string) || "1".equals(string));
		
	}
}
