package com.lanrobex.office.powerpoint.schema.docprops;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

/**
 * Keywords may carry a direct value, an xml:lang and any number of value children.
 */
public final class Keywords extends ElementHandler2 {
	public String keywordsValue;

	// xml:lang
	public String lang;

	public List keywordList = new ArrayList();

	@Override
	public final void readAttributes(Attributes atts) {
		// The null check lets keywordsValue stay null when no such attribute exists, as in
		// Keyword.
		String val = atts.getValue("");
		if (val != null) {
			this.keywordsValue = new String(val);
		}

		String lang = atts.getValue("http://www.w3.org/XML/1998/namespace", "lang");
		if (lang != null) {
			this.lang = new String(lang);
		}
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		// Each value child gets a new Keyword, added in document order.
		if ("value".equals(name)) {
			Keyword keyword = new Keyword();
			keywordList.add(keyword);
			return keyword;
		}
		throw new RuntimeException("Element 'CT_Keywords' sholdn't have child element '" + name + "'!");
	}
}
