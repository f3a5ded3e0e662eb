/*
 * Reads the optional uri attribute, then sends each child either to a Table handler or to a
 * generic AlternateContent handler that is appended to children.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.AlternateContent;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class GraphicData extends ElementHandler2 {

	public String uri;

	public Table table;

	public List children;

	public GraphicData() {
		children = new ArrayList();
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		// Only table graphic data is parsed; any other child is kept as generic content
		if (("tbl".equals(localName)) && ("http://schemas.openxmlformats.org/drawingml/2006/table".equals(uri))) {
			// A second matching tbl child replaces the earlier table.
			table = new Table();
			return table;
		} else {
			AlternateContent alternateContent = new AlternateContent();
			children.add(alternateContent);
			return alternateContent;
		}
	}

	@Override
	public final void readAttributes(Attributes attributes) {
		String string = attributes.getValue("uri");
		if (string != null)
			uri = new String(string);
		
	}
}
