/*
 * The first start tag must be "notesMaster". Any other name fails the parse with a
 * RuntimeException holding it.
 */
package com.lanrobex.office.powerpoint.ooxml.parsing;

import com.lanrobex.office.powerpoint.timing.NotesMaster;

/**
 * SAX handler of the notes master part: the root element must be "notesMaster".
 */
public final class NotesMasterHandler extends ElementHandler {

	@Override
	protected final ElementHandler2 newRoot(String name) {
		if (!"notesMaster".equals(name)) {
			throw new RuntimeException(name);
		}
		return new NotesMaster();
	}
}
