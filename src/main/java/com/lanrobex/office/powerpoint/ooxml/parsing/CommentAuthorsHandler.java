/*
 * newRoot runs once, for the first start tag. A root other than "cmAuthorLst" stops the parse with
 * a RuntimeException carrying the name.
 */
package com.lanrobex.office.powerpoint.ooxml.parsing;

import com.lanrobex.office.powerpoint.timing.CommentAuthorList;

/**
 * SAX handler of the comment authors part: the root element must be "cmAuthorLst".
 */
public final class CommentAuthorsHandler extends ElementHandler {

	@Override
	protected final ElementHandler2 newRoot(String name) {
		if (!"cmAuthorLst".equals(name)) {
			throw new RuntimeException(name);
		}
		return new CommentAuthorList();
	}
}
