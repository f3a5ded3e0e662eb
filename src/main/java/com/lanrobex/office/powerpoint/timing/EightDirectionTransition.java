/*
 * Records the dir attribute of a transition element, rejecting all children.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class EightDirectionTransition extends ElementHandler2 {
	// dir
	public String direction = "l";

	@Override
	public final void readAttributes(Attributes atts) {
		// Without a dir attribute the field keeps its initial value "l"; a present value replaces
		// it with no check against allowed directions.
		String direction = atts.getValue("dir");
		if (direction != null) {
			this.direction = new String(direction);
		}
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		throw new RuntimeException("Element 'CT_EightDirectionTransition' sholdn't have child element '" + name + "'!");
	}
}
