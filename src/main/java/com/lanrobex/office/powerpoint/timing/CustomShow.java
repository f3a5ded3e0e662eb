/*
 * Reads a custom show's required name and id attributes, and accepts a slide list and an extension
 * list as children.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class CustomShow extends ElementHandler2 {

	public String name;

	public long id;

	public SlideRelationshipList slideList;

	public ExtensionList extList;

	@Override
	public void readAttributes(Attributes attrs) {
		String str = attrs.getValue("name");
		// A missing name makes new String throw NullPointerException; a missing or non-numeric id
		// makes Long.parseLong throw NumberFormatException.
		name = new String(str);
		id = Long.parseLong(attrs.getValue("id"));
	}

	@Override
	public ElementHandler2 newChild(String name) {
		if ("sldLst".equals(name)) {
			slideList = new SlideRelationshipList();
			return slideList;
		} else if ("extLst".equals(name)) {
			extList = new ExtensionList();
			return extList;
		}
		throw new RuntimeException(
				"Element 'CT_CustomShow' sholdn't have child element '" + name
						+ "'!");
	}
}
