/*
 * Holds the spoke count of a wheel transition from the optional "spokes" attribute, and accepts no
 * children.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class WheelTransition extends ElementHandler2 {

	public long spokes = 4L;

	@Override
	public void readAttributes(Attributes attrs) {
		String str = attrs.getValue("spokes");
		if (str != null) {
			// Stays 4 when absent; a non-numeric value throws NumberFormatException.
			spokes = Long.parseLong(str);
		}
	}

	@Override
	public ElementHandler2 newChild(String name) {
		throw new RuntimeException(
				"Element 'CT_WheelTransition' sholdn't have child element '"
						+ name + "'!");
	}

}
