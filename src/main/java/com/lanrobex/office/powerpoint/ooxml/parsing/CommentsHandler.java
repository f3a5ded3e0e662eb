/*
 * The first start tag must be "cmLst". Any other name stops the parse with a RuntimeException that
 * carries it.
 */
package com.lanrobex.office.powerpoint.ooxml.parsing;

import com.lanrobex.office.powerpoint.timing.CommentList;

/**
 * SAX handler of a comments part: the root element must be "cmLst".
 */
public final class CommentsHandler extends ElementHandler {

	@Override
	protected final ElementHandler2 newRoot(String name) {
		if (!"cmLst".equals(name)) {
			throw new RuntimeException(name);
		}
		return new CommentList();
	}
}
