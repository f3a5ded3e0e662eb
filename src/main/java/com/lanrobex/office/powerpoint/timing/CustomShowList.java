/*
 * Collects custom shows: each "custShow" child becomes a new CustomShow appended to customShows in
 * document order, and any other child throws RuntimeException.
 */
package com.lanrobex.office.powerpoint.timing;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class CustomShowList extends ElementHandler2 {

	/**
	 * Stays empty when the element has no children.
	 */
	public List customShows = new ArrayList();

	@Override
	public void readAttributes(Attributes attrs) {
		// no attributes
	}

	@Override
	public ElementHandler2 newChild(String name) {
		if ("custShow".equals(name)) {
			CustomShow element = new CustomShow();
			customShows.add(element);
			return element;
		}
		throw new RuntimeException(
				"Element 'CT_CustomShowList' sholdn't have child element '"
						+ name + "'!");
	}

}
