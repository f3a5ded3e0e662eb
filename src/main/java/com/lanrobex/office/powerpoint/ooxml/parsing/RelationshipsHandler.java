/*
 * Starts parsing of a relationships part: checks the root element's name and supplies a new
 * Relationships object as the root.
 */
package com.lanrobex.office.powerpoint.ooxml.parsing;

import com.lanrobex.office.powerpoint.relationships.Relationships;

/**
 * SAX handler of a relationships part: the root element must be "Relationships".
 */
public final class RelationshipsHandler extends ElementHandler {

	@Override
	protected final ElementHandler2 newRoot(String name) {
		if (!"Relationships".equals(name)) {
			// Matching is case-sensitive, so "relationships" in lower case is rejected with its
			// name as message.
			throw new RuntimeException(name);
		}
		return new Relationships();
	}
}
