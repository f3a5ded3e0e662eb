/*
 * Captures a color animation: the clrSpc and dir attributes are kept as raw strings, and up to
 * four children get their own handlers. The from and to children reuse the Color handler. The by
 * child goes through ByAnimateColorTransform, which in turn takes an RGB or HSL child.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.drawingml.elements.Color;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Color Animation Behavior
 */
public final class AnimateColorBehavior extends ElementHandler2
{
	/**
	 * Color Space
	 */
	public String colorSpace;
	
	/**
	 * Direction
	 */
	public String direction;
	
	/**
	 * Common Behavior Data
	 */
	public CommonBehaviorData behavior;
	
	/**
	 * Relative Color Transform
	 */
	public ByAnimateColorTransform byTransform;
	
	/**
	 * Starting Color
	 */
	public Color fromValue;
	
	/**
	 * Ending Color
	 */
	public Color toValue;
	
	@Override
	public final void readAttributes(Attributes attr)
	{						
		String colorSpace = attr.getValue("clrSpc");
		if (colorSpace != null)
		{
			this.colorSpace = new String(colorSpace);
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
		if ("cBhvr".equals(childName))
		{
			this.behavior = new CommonBehaviorData();
			return this.behavior;
		}
		else if ("by".equals(childName))
		{
			// by holds a color offset rather than a color, so it gets a transform handler instead
			// of a Color.
			this.byTransform = new ByAnimateColorTransform();
			return this.byTransform;
		}
		else if ("from".equals(childName))
		{
			// from and to each build a new Color, so each side keeps only its last occurrence and
			// the two never share an object.
			this.fromValue = new Color();
			return this.fromValue;
		}
		else if ("to".equals(childName))
		{
			this.toValue = new Color();
			return this.toValue;
		}
		
		throw new RuntimeException("Element 'CT_TLAnimateColorBehavior' sholdn't have child element '" + childName + "'!");
	}
}
