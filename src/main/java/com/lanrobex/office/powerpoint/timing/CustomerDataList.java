/*
 * Collects any number of custData children in the custData list in document order, and at most one
 * tags child in tags, where a later tags replaces the earlier one; other names throw.
 */
package com.lanrobex.office.powerpoint.timing;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class CustomerDataList extends ElementHandler2 {
	public TagsData tags;
	public List custData = new ArrayList();

	@Override
	public final void readAttributes(Attributes atts) {
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		if ("custData".equals(name)) {
			CustomerData res = new CustomerData();
			custData.add(res);
			return res;
		} else if ("tags".equals(name)) {
			tags = new TagsData();
			return tags;
		}
		throw new RuntimeException("Element 'CT_CustomerDataList' sholdn't have child element '" + name + "'!");
	}
}
