/*
 * newRoot runs only for the first start tag. A root other than "Types" fails the parse with a
 * RuntimeException holding that name.
 */
package com.lanrobex.office.powerpoint.ooxml.parsing;

import com.lanrobex.office.powerpoint.ooxml.parsing.contenttypes.ContentTypes;

/**
 * SAX handler of the content types part: the root element must be "Types".
 */
public final class ContentTypesHandler extends ElementHandler {

	@Override
	protected final ElementHandler2 newRoot(String name) {
		if (!"Types".equals(name)) {
			throw new RuntimeException(name);
		}
		return new ContentTypes();
	}
}
