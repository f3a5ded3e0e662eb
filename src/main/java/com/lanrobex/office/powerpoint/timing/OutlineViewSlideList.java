/*
 * Collects outline view slide entries: each sld child creates a new OutlineViewSlideEntry, appends
 * it to slides and returns it to be filled.
 */
package com.lanrobex.office.powerpoint.timing;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class OutlineViewSlideList extends ElementHandler2 {

	/**
	 * Raw list kept in document order; duplicates are kept, and it stays empty if no sld child
	 * appears.
	 */
	public List slides = new ArrayList();

	@Override
	public final void readAttributes(Attributes attributes) {
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		if ("sld".equals(localName)) {
			OutlineViewSlideEntry entry = new OutlineViewSlideEntry();
			slides.add(entry);
			return entry;
		}
		else {
			throw new RuntimeException("Element 'CT_OutlineViewSlideList' sholdn't have child element '" + localName + "'!");
		}
	}
}
