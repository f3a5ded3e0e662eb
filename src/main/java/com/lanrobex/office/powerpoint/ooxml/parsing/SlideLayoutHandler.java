/*
 * Starts parsing of a slide layout part: checks the root element's name and supplies a new
 * SlideLayout to hold the content.
 */
package com.lanrobex.office.powerpoint.ooxml.parsing;

import com.lanrobex.office.powerpoint.timing.SlideLayout;

/**
 * SAX handler of a slide layout part: the root element must be "sldLayout".
 */
public final class SlideLayoutHandler extends ElementHandler {

	@Override
	protected final ElementHandler2 newRoot(String name) {
		if (!"sldLayout".equals(name)) {
			// Exact match only, so "p:sldLayout" or "SldLayout" end parsing here.
			throw new RuntimeException(name);
		}
		return new SlideLayout();
	}
}
