/*
 * Collects the Default and Override entries of a content-types document into two lists, each in
 * document order. A fresh handler is created for each entry, and any other child tag is rejected.
 */
package com.lanrobex.office.powerpoint.ooxml.parsing.contenttypes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public final class ContentTypes extends ElementHandler2 {

	/**
	 * Both lists are created empty in the constructor, so a document with no entries gives empty
	 * lists rather than null.
	 */
	public List defaults;
	public List overrides;

	public ContentTypes(){
		defaults = new ArrayList();
		overrides = new ArrayList();
	}

	@Override
	public final void readAttributes(Attributes attributes) {}

	@Override
	public final ElementHandler2 newChild(String name) {
		if ("Default".equals(name)) {
			DefaultContentType result = new DefaultContentType();
			defaults.add(result);
			return result;
		} else if ("Override".equals(name)) {
			OverrideContentType result = new OverrideContentType();
			overrides.add(result);
			return result;
		}
		throw new RuntimeException("Element 'CT_Types' sholdn't have child element '" + name + "'!");
	}
}
