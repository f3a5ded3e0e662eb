/*
 * Collects line styles: each ln child gets a fresh LineProperties appended to lineStyles in
 * document order, and any other child throws.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class LineStyleList extends ElementHandler2 {

	public List<LineProperties> lineStyles = new ArrayList<>();

	@Override
	public final void readAttributes(Attributes attributes) {
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		if ("ln".equals(localName)) {
			LineProperties pr = new LineProperties();
			// Appending before returning keeps document order and allows duplicates. With no ln
			// children the list stays empty, never null.
			this.lineStyles.add(pr);
			return pr;
		}

		throw new RuntimeException(
				"Element 'CT_LineStyleList' sholdn't have child element '"
						+ localName + "'!");
	}
}
