/*
 * Reads the orientation and direction of a split transition, with the defaults horz and out.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Split Transition
 */
public final class SplitTransition extends ElementHandler2
{
	/**
	 * Orientation
	 */
	public String orient = "horz";
	
	/**
	 * Direction
	 */
	public String direction = "out";
	
	/**
	 * Each attribute overrides its field default only when present, so an element with no
	 * attributes keeps horz and out.
	 */
	@Override
	public final void readAttributes(Attributes attr)
	{
		String orient = attr.getValue("orient");
		if (orient != null)
		{
			this.orient = new String(orient);
		}
		
		String direction = attr.getValue("dir");
		if (direction != null)
		{
			this.direction = new String(direction);
		}		
	}
	
	@Override
	public final ElementHandler2 newChild(String childName)
	{
		throw new RuntimeException("Element 'CT_SplitTransition' sholdn't have child element '" + childName + "'!");
	}
}
