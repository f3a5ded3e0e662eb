package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Motion Path Animation Behavior
 */
public final class AnimateMotionBehavior extends ElementHandler2
{
	/**
	 * Origin Point
	 */
	public String origin;
	
	/**
	 * Path
	 */
	public String path;
	
	/**
	 * Path Edit Mode
	 */
	public String pathEditMode;
	
	/**
	 * Counterclockwise Rotation
	 */
	public int rotation;
	
	/**
	 * Point Types
	 */
	public String pointTypes;
	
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
	
	/**
	 * Center of Rotation
	 */
	public Point rotationCenter;
	
	/**
	 * The origin, path, edit mode and point types stay as unparsed strings. Only rAng is converted
	 * to a number.
	 */
	@Override
	public final void readAttributes(Attributes attr)
	{						
		String origin = attr.getValue("origin");
		if (origin != null)
		{
			this.origin = new String(origin);			
		}
		
		String path = attr.getValue("path");
		if (path != null)
		{
			this.path = new String(path);
		}
		
		String pathEditMode = attr.getValue("pathEditMode");
		if (pathEditMode != null)
		{
			this.pathEditMode = new String(pathEditMode);
		}
		
		// If rAng is absent, rotation stays 0. A non-integer value throws NumberFormatException.
		String rotation = attr.getValue("rAng");
		if (rotation != null)
		{
			this.rotation = Integer.parseInt(rotation);
		}
		
		String pointTypes = attr.getValue("ptsTypes");
		if (pointTypes != null)
		{
			this.pointTypes = new String(pointTypes);
		}
	}
	
	/**
	 * The by, from, to and rCtr children each fill a separate Point. A repeated child replaces
	 * the earlier one.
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
		else if ("rCtr".equals(childName))
		{
			this.rotationCenter = new Point();
			return this.rotationCenter;
		}
		
		throw new RuntimeException("Element 'CT_TLAnimateMotionBehavior' sholdn't have child element '" + childName + "'!");
	}
}
