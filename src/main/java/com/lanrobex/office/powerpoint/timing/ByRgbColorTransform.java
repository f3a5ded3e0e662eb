/*
 * Reads red, green and blue offsets as ints from the r, g and b attributes and takes no children.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * RGB Color Model
 */
public final class ByRgbColorTransform extends ElementHandler2
{
	/**
	 * Red
	 */
	public int red;
	
	/**
	 * Green
	 */
	public int green;
	
	/**
	 * Blue
	 */
	public int blue;
	
	/**
	 * All three are required. A missing attribute or non-integer text throws NumberFormatException
	 * before the remaining fields are read.
	 */
	@Override
	public final void readAttributes(Attributes attr)
	{		
		String r = attr.getValue("r");
		this.red = Integer.parseInt(r);
		
		String g = attr.getValue("g");
		this.green = Integer.parseInt(g);
		
		String b = attr.getValue("b");
		this.blue = Integer.parseInt(b);
	}	
	
	@Override
	public final ElementHandler2 newChild(String childName)
	{
		throw new RuntimeException("Element 'CT_TLByRgbColorTransform' sholdn't have child element '" + childName + "'!");
	}
}
