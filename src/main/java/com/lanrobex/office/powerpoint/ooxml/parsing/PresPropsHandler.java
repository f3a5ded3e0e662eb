/*
 * newRoot runs only for the first start tag. A root other than "presentationPr" fails the parse
 * with a RuntimeException holding that name.
 */
package com.lanrobex.office.powerpoint.ooxml.parsing;

import com.lanrobex.office.powerpoint.timing.PresentationProperties;

/**
 * SAX handler of the presentation properties part: the root element must be "presentationPr".
 */
public final class PresPropsHandler extends ElementHandler {

	@Override
	protected final ElementHandler2 newRoot(String name) {
		if (!"presentationPr".equals(name)) {
			throw new RuntimeException(name);
		}
		return new PresentationProperties();
	}
}
