/*
 * Collects every effectStyle child, in document order, into a list of EffectStyleItem handlers.
 * Any other child name throws, and attributes are ignored.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class EffectStyleList extends ElementHandler2 {

	public List effectStyles;

	public EffectStyleList() {
		// Created in the constructor so the list is empty, not null, when no effectStyle child
		// appears.
		effectStyles = new ArrayList();
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		if ("effectStyle".equals(localName)) {
			EffectStyleItem styleItem = new EffectStyleItem();
			effectStyles.add(styleItem);
			return styleItem;

		}

		throw new RuntimeException("Element 'CT_EffectStyleList' sholdn't have child element '" + localName + "'!");
	}

	@Override
	public final void readAttributes(Attributes attributes) {
	}
}
