/*
 * Collects every gs child into stops as GradientStop handlers, keeping document order. Other child
 * names throw, and attributes are ignored.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class GradientStopList extends ElementHandler2 {

	public List stops;

	public GradientStopList() {
		// Starts empty, so an element with no gs children gives a list of size zero rather than
		// null.
		stops = new ArrayList();
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		if ("gs".equals(localName)) {
			GradientStop stop = new GradientStop();
			stops.add(stop);
			return stop;
		}

		throw new RuntimeException("Element 'CT_GradientStopList' sholdn't have child element '" + localName + "'!");
	}

	@Override
	public final void readAttributes(Attributes attributes) {
	}
}
