/*
 * newRoot runs only for the first start tag. A root other than "handoutMaster" fails the parse
 * with a RuntimeException holding the name.
 */
package com.lanrobex.office.powerpoint.ooxml.parsing;

import com.lanrobex.office.powerpoint.timing.HandoutMaster;

/**
 * SAX handler of the handout master part: the root element must be "handoutMaster".
 */
public final class HandoutMasterHandler extends ElementHandler {

	@Override
	protected final ElementHandler2 newRoot(String name) {
		if (!"handoutMaster".equals(name)) {
			throw new RuntimeException(name);
		}
		return new HandoutMaster();
	}
}
