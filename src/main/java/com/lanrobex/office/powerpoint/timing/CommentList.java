/*
 * Collects comments: each "cm" child becomes a new Comment appended to comments in document order,
 * and other child names throw RuntimeException.
 */
package com.lanrobex.office.powerpoint.timing;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class CommentList extends ElementHandler2 {

	/**
	 * Empty until the first "cm" child; duplicates are kept as separate entries.
	 */
	public List comments = new ArrayList();

	@Override
	public void readAttributes(Attributes attrs) {
		// no attributes
	}

	@Override
	public ElementHandler2 newChild(String name) {
		if ("cm".equals(name)) {
			Comment element = new Comment();
			comments.add(element);
			return element;
		}
		throw new RuntimeException(
				"Element 'CT_CommentList' sholdn't have child element '" + name
						+ "'!");
	}

}
