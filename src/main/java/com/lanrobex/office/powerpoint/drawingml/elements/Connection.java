/*
 * Reads a connection's two numeric attributes, id and idx, into long fields; the element allows no
 * children.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class Connection extends ElementHandler2
{
	public long connectionId;
	public long connectionIdx;
	
	@Override
	public final void readAttributes(Attributes attrs)
	{
		String val;
		
		// Both attributes are required. A missing attribute makes Long.parseLong(null) throw a
		// NumberFormatException, and so does a non-numeric value such as "a1".
		val = attrs.getValue("id");
		connectionId = Long.parseLong(val);
		
		val = attrs.getValue("idx");
		connectionIdx = Long.parseLong(val);
	}

	@Override
	public final ElementHandler2 newChild(String qName)
	{
		throw new RuntimeException("Element 'CT_Connection' sholdn't have child element '" + qName + "'!");
	}

}
