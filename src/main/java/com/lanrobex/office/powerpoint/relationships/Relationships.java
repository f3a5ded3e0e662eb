/*
 * Collects relationship entries in document order. Each child named Relationship becomes a new
 * Relationship in the list, and any other child name throws.
 */
package com.lanrobex.office.powerpoint.relationships;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

// CT_Relationships
public final class Relationships extends ElementHandler2 {

	public List<Relationship> relationships = new ArrayList<Relationship>();

	@Override
	public void readAttributes(Attributes attributes) {
	}

	@Override
	public ElementHandler2 newChild(String uri) {
		if ("Relationship".equals(uri)) {
			// The same instance is added and returned, so fields set on it afterwards are visible
			// through the list.
			Relationship ret = new Relationship();
			relationships.add(ret);
			return ret;
		}
		throw new RuntimeException(
				"Element 'CT_Relationships' sholdn't have child element '"
						+ uri + "'!");
	}

}
