/*
 * Works like the heading-pairs wrapper: attributes are ignored, a vector child gets a new
 * VectorElement stored in vector, a repeated vector replaces the earlier one, and other names
 * throw.
 */
package com.lanrobex.office.powerpoint.schema.docprops;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.variant.VectorElement;

import org.xml.sax.Attributes;

public final class TitlesOfParts extends ElementHandler2 {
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
		throw new RuntimeException("Element 'CT_VectorLpstr' sholdn't have child element '" + name + "'!");
	}
}
