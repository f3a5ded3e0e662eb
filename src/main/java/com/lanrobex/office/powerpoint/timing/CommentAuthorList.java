/*
 * Collects comment authors: each "cmAuthor" child gets a new CommentAuthor appended to authors in
 * document order, and any other child name throws a RuntimeException.
 */
package com.lanrobex.office.powerpoint.timing;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class CommentAuthorList extends ElementHandler2 {

	public List authors = new ArrayList();

	@Override
	public void readAttributes(Attributes attrs) {
		// no attributes
	}

	@Override
	public ElementHandler2 newChild(String name) {
		if ("cmAuthor".equals(name)) {
			CommentAuthor element = new CommentAuthor();
			// Added before being returned, so later changes to the returned handler show in the
			// list.
			authors.add(element);
			return element;
		}
		throw new RuntimeException(
				"Element 'CT_CommentAuthorList' sholdn't have child element '"
						+ name + "'!");
	}

}
