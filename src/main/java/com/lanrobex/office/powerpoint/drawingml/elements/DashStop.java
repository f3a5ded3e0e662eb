/*
 * Reads one dash stop from its two required integer attributes, d into dashLength and sp into
 * spaceLength; child elements are rejected.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

//CT_DashStop
public final class DashStop extends ElementHandler2
{
	public int dashLength;
	public int spaceLength;
	
	@Override
	public final void readAttributes(Attributes attrs)
	{
		String val;
		// A missing or non-integer value makes Integer.parseInt throw a NumberFormatException, so
		// both attributes must be present.
		val = attrs.getValue("d");
		dashLength = Integer.parseInt(val);
		
		val = attrs.getValue("sp");
		spaceLength = Integer.parseInt(val);
	}

	@Override
	public final ElementHandler2 newChild(String qName)
	{
		throw new RuntimeException("Element 'CT_DashStop' sholdn't have child element '" + qName + "'!");
	}

}
