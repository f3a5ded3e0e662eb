/*
 * Captures a rotation animation: the by, from and to attributes are parsed to int, and cBhvr is
 * the only child allowed.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Rotation Animation Behavior
 */
public final class AnimateRotationBehavior extends ElementHandler2
{
	/**
	 * Relative Rotation
	 */
	public int byAmount;
	
	/**
	 * Starting Rotation
	 */
	public int fromAmount;
	
	/**
	 * Ending Rotation
	 */
	public int toAmount;
	
	/**
	 * Common Behavior Data
	 */
	public CommonBehaviorData behavior;
	
	/**
	 * An absent attribute leaves its field at 0, so a stored 0 cannot be told apart from a missing
	 * value.
	 */
	@Override
	public final void readAttributes(Attributes attr)
	{				
		String by = attr.getValue("by");
		if (by != null)
		{
			// Integer.parseInt throws NumberFormatException for text such as 45.5 or for a value
			// outside the int range, which ends the parse.
			this.byAmount = Integer.parseInt(by);
		}
		
		String from = attr.getValue("from");
		if (from != null)
		{
			this.fromAmount = Integer.parseInt(from);
		}
		
		String to = attr.getValue("to");
		if (to != null)
		{
			this.toAmount = Integer.parseInt(to);
		}
	}
	
	@Override
	public final ElementHandler2 newChild(String childName)
	{
		if ("cBhvr".equals(childName))
		{
			this.behavior = new CommonBehaviorData();
			return this.behavior;
		}
		
		throw new RuntimeException("Element 'CT_TLAnimateRotationBehavior' sholdn't have child element '" + childName + "'!");
	}
}
