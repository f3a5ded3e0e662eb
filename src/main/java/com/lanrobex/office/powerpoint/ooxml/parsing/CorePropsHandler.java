/*
 * newRoot runs only for the first start tag. A root other than "coreProperties" fails the parse
 * with a RuntimeException holding that name.
 */
package com.lanrobex.office.powerpoint.ooxml.parsing;

import com.lanrobex.office.powerpoint.schema.docprops.CoreProperties;

/**
 * SAX handler of the core properties part: the root element must be "coreProperties".
 */
public final class CorePropsHandler extends ElementHandler {

	@Override
	protected final ElementHandler2 newRoot(String name) {
		if (!"coreProperties".equals(name)) {
			throw new RuntimeException(name);
		}
		return new CoreProperties();
	}
}
