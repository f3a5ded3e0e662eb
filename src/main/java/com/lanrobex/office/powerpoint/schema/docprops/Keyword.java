/*
 * Holds a keyword element's value and xml:lang, both copied from its attributes by readAttributes;
 * the element may not have children, so newChild rejects every name by throwing a
 * RuntimeException.
 */
package com.lanrobex.office.powerpoint.schema.docprops;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

/**
 * Handler for one keyword value child with an optional xml:lang.
 */
public final class Keyword extends ElementHandler2 {
	public String value;

	// xml:lang
	public String lang;

	@Override
	public final void readAttributes(Attributes atts) {
		// This looks up an attribute whose qualified name is empty. When none is found, val is
		// null and value is left unset.
		String val = atts.getValue("");
		if (val != null) {
			this.value = new String(val);
		}

		// The xml:lang attribute is looked up in the XML namespace; lang stays null when it is
		// absent.
		String lang = atts.getValue("http://www.w3.org/XML/1998/namespace", "lang");
		if (lang != null) {
			this.lang = new String(lang);
		}
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		// Any child element aborts the parse, as newChild never returns a handler.
		throw new RuntimeException("Element 'CT_Keyword' sholdn't have child element '" + name + "'!");
	}

}
