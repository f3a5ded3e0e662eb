/*
 * Records which kind of fill an element holds by creating a handler for whichever of the six fill
 * child names appears and returning it to the caller. Each kind has its own field, so callers find
 * the fill by checking which field is non-null, and the rest stay null. Unknown children throw,
 * and attributes are ignored.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class FillEffect extends ElementHandler2 {

	public NoFillProperties noFill;

	public SolidColorFillProperties solidFill;

	public GradientFillProperties gradFill;

	public BlipFillProperties blipFill;

	public PatternFillProperties pattFill;

	public GroupFillProperties grpFill;

	@Override
	public final ElementHandler2 newChild(String localName) {
		// If several fill children appear, each sets its own field; a repeated name replaces the
		// earlier handler.
		if ("noFill".equals(localName)) {
			noFill = new NoFillProperties();
			return noFill;
		}

		if ("solidFill".equals(localName)) {
			solidFill = new SolidColorFillProperties();
			return solidFill;
		}

		if ("gradFill".equals(localName)) {
			gradFill = new GradientFillProperties();
			return gradFill;

		}

		if ("blipFill".equals(localName)) {
			blipFill = new BlipFillProperties();
			return blipFill;
		}

		if ("pattFill".equals(localName)) {
			pattFill = new PatternFillProperties();
			return pattFill;
		}

		if ("grpFill".equals(localName)) {
			grpFill = new GroupFillProperties();
			return grpFill;
		}

		throw new RuntimeException("Element 'CT_FillEffect' sholdn't have child element '" + localName + "'!");
	}

	@Override
	public final void readAttributes(Attributes attributes) {
	}
}
