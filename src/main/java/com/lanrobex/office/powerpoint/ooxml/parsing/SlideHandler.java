/*
 * Starts parsing of a slide part: checks the root element's name and supplies a new Slide as root.
 */
package com.lanrobex.office.powerpoint.ooxml.parsing;

import com.lanrobex.office.powerpoint.timing.Slide;

/**
 * SAX handler of a slide part: the root element must be "sld".
 */
public final class SlideHandler extends ElementHandler {

	@Override
	protected final ElementHandler2 newRoot(String name) {
		if (!"sld".equals(name)) {
			// Any other name, including a prefixed "p:sld", fails here.
			throw new RuntimeException(name);
		}
		return new Slide();
	}
}
