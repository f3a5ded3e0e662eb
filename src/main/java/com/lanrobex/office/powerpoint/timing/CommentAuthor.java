/*
 * Holds one comment author taken from its element's attributes, and accepts only an extension list
 * as a child.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class CommentAuthor extends ElementHandler2 {

	public long authorId;

	public String authorName;

	public String initials;

	public long lastIdx;

	public long colorIdx;

	public ExtensionList extList;

	@Override
	public void readAttributes(Attributes attrs) {
		// All five attributes are required here: Long.parseLong throws NumberFormatException on a
		// missing or non-decimal value, and new String throws NullPointerException when name or
		// initials is absent.
		authorId = Long.parseLong(attrs.getValue("id"));
		String str = attrs.getValue("name");
		authorName = new String(str);
		str = attrs.getValue("initials");
		initials = new String(str);
		lastIdx = Long.parseLong(attrs.getValue("lastIdx"));
		colorIdx = Long.parseLong(attrs.getValue("clrIdx"));
	}

	@Override
	public ElementHandler2 newChild(String name) {
		if ("extLst".equals(name)) {
			extList = new ExtensionList();
			return extList;
		}
		throw new RuntimeException(
				"Element 'CT_CommentAuthor' sholdn't have child element '"
						+ name + "'!");
	}

}
