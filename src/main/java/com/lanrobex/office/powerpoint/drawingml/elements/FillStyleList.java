/*
 * Collects fill style children into one list in document order, creating the handler class that
 * matches each fill name, so one list can hold mixed kinds. Unknown names throw, and attributes
 * are ignored.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class FillStyleList extends ElementHandler2 {

	public List fillStyles;

	public FillStyleList() {
		fillStyles = new ArrayList();
	}

	@Override
	public final ElementHandler2 newChild(String localName) {

		// Exactly one branch below sets handler, or the method throws, so the add after the chain
		// never stores null.
		ElementHandler2 handler = null;
		if ("noFill".equals(localName)) {
			handler = new NoFillProperties();

		}

		else if ("solidFill".equals(localName)) {
			handler = new SolidColorFillProperties();

		}

		else if ("gradFill".equals(localName)) {
			handler = new GradientFillProperties();

		}

		else if ("blipFill".equals(localName)) {
			handler = new BlipFillProperties();

		}

		else if ("pattFill".equals(localName)) {
			handler = new PatternFillProperties();

		}

		else if ("grpFill".equals(localName)) {
			handler = new GroupFillProperties();

		} else {
			throw new RuntimeException("Element 'CT_FillStyleList' sholdn't have child element '" + localName + "'!");
		}
		fillStyles.add(handler);
		return handler;
	}

	@Override
	public final void readAttributes(Attributes attributes) {
	}
}
