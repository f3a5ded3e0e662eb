/*
 * Holds a corner transition's direction, read from the optional "dir" attribute; it accepts no
 * child elements.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class CornerDirectionTransition extends ElementHandler2 {

	/**
	 * Used when "dir" is absent; a present value is kept as given, unchecked.
	 */
	public String direction = "lu";

	@Override
	public void readAttributes(Attributes attrs) {
		String str = attrs.getValue("dir");
		if (str != null) {
			direction = new String(str);
		}
	}

	@Override
	public ElementHandler2 newChild(String name) {
		throw new RuntimeException(
				"Element 'CT_CornerDirectionTransition' sholdn't have child element '"
						+ name + "'!");
	}

}
