/*
 * The first start tag must be "notes". Any other name stops the parse with a RuntimeException that
 * carries it.
 */
package com.lanrobex.office.powerpoint.ooxml.parsing;

import com.lanrobex.office.powerpoint.timing.NotesSlide;

/**
 * SAX handler of a notes slide part: the root element must be "notes".
 */
public final class NotesSlideHandler extends ElementHandler {

	@Override
	protected final ElementHandler2 newRoot(String name) {
		if (!"notes".equals(name)) {
			throw new RuntimeException(name);
		}
		return new NotesSlide();
	}
}
