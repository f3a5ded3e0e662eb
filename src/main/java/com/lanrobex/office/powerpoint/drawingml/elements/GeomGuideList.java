/*
 * Gathers each gd child into a list of GeomGuide handlers in document order. Any other child
 * throws, and attributes are ignored.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class GeomGuideList extends ElementHandler2 {

	public List guides;

	public GeomGuideList() {
		// Created in the constructor so an element with no gd children yields an empty list.
		guides = new ArrayList();
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		if ("gd".equals(localName)) {
			GeomGuide guide = new GeomGuide();
			guides.add(guide);
			return guide;
		}

		throw new RuntimeException("Element 'CT_GeomGuideList' sholdn't have child element '" + localName + "'!");
	}

	@Override
	public final void readAttributes(Attributes attributes) {
	}
}
