/*
 * Starts parsing of a presentation part: checks the root element's name and supplies a new
 * Presentation to receive the content.
 */
package com.lanrobex.office.powerpoint.ooxml.parsing;

import com.lanrobex.office.powerpoint.timing.Presentation;

/**
 * SAX handler of the presentation part: the root element must be "presentation".
 */
public final class PresentationHandler extends ElementHandler {

	@Override
	protected final ElementHandler2 newRoot(String name) {
		if (!"presentation".equals(name)) {
			// Matching is exact and case-sensitive, so a prefixed root such as "p:presentation"
			// aborts parsing here.
			throw new RuntimeException(name);
		}
		return new Presentation();
	}
}
