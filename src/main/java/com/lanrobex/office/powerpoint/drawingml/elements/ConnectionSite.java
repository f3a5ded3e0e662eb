/*
 * Reads one connection site: the ang attribute, kept as raw text without parsing, and a single
 * "pos" child stored as an AdjPoint2D.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

//CT_ConnectionSite
public final class ConnectionSite extends ElementHandler2
{
	public String angle;
	public AdjPoint2D position;
	
	@Override
	public final void readAttributes(Attributes attrs)
	{
		String val;
		// ang must be present, because new String(null) throws a NullPointerException.
		val = attrs.getValue("ang");
		angle = new String(val);
	}

	@Override
	public final ElementHandler2 newChild(String qName)
	{
		if ("pos".equals(qName))
		{
			position = new AdjPoint2D();
			return position;
		}
		else
		{
			throw new RuntimeException("Element 'CT_ConnectionSite' sholdn't have child element '" + qName + "'!");
		}
	}

}
