/*
 * Captures a scale animation: a zoomContents flag plus handlers for the common behavior data and
 * for the by, from and to points.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Scale Animation Behavior
 */
public final class AnimateScaleBehavior extends ElementHandler2
{
	/**
	 * Zoom Contents
	 */
	public boolean zoomContents;
	
	/**
	 * Common Behavior Data
	 */
	public CommonBehaviorData behavior;
	
	/**
	 * Relative Point
	 */
	public Point byPoint;
	
	/**
	 * Starting Point
	 */
	public Point fromPoint;
	
	/**
	 * Ending Point
	 */
	public Point toPoint;
	
	@Override
	public final void readAttributes(Attributes attr)
	{						
		String zc = attr.getValue("zoomContents");
		if (zc != null)
		{
			// true in any letter case, or 1, gives true; 0, false or any other text gives false.
			// An absent attribute keeps the default false.
			this.zoomContents = Boolean.parseBoolean(zc) || "1".equals(zc);
		}
	}
	
	/**
	 * Each point child gets its own new Point, so by, from and to never share an object, and a
	 * repeated child replaces the earlier one.
	 */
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
			this.byPoint = new Point();
			return this.byPoint;			
		}
		else if ("from".equals(childName))
		{
			this.fromPoint = new Point();
			return this.fromPoint;
		}
		else if ("to".equals(childName))
		{
			this.toPoint = new Point();
			return this.toPoint;
		}
		
		throw new RuntimeException("Element 'CT_TLAnimateScaleBehavior' sholdn't have child element '" + childName + "'!");
	}
}
