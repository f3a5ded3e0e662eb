/*
 * Reads a point's x and y from the attributes of its element as ints, and takes no child elements.
 */
package com.lanrobex.office.powerpoint.timing;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class Point extends ElementHandler2
{
    public int x;
    public int y;
    
	public Point()
	{
		super();
	}

	/**
	 * Both "x" and "y" are required; if either is missing or not an integer, parseInt throws
	 * NumberFormatException.
	 */
	@Override
	public final void readAttributes(final Attributes attributes)
	{
		this.x = Integer.parseInt(attributes.getValue("x"));
		// x is assigned before y is parsed, so a bad y throws with x already set.
		this.y = Integer.parseInt(attributes.getValue("y"));
	}

	@Override
	public final ElementHandler2 newChild(String localName)
	{
		// Any child at all throws, naming the unexpected element.
		throw new RuntimeException("Element 'CT_TLPoint' sholdn't have child element '" + localName + "'!");
	}
}
