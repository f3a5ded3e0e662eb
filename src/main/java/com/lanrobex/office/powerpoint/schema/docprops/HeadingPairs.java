/*
 * Wraps one vector element: newChild creates a VectorElement for a child named vector and keeps it
 * in the vector field, a later vector replaces it, and any other child name throws.
 */
package com.lanrobex.office.powerpoint.schema.docprops;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.variant.VectorElement;

import org.xml.sax.Attributes;

public final class HeadingPairs extends ElementHandler2 {
	// variants
	public VectorElement vector;

	@Override
	public final void readAttributes(Attributes atts) {
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		if ("vector".equals(name)) {
			vector = new VectorElement();
			return vector;
		}
		throw new RuntimeException("Element 'CT_VectorVariant' sholdn't have child element '" + name + "'!");
	}

}
