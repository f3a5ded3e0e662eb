/*
 * Holds a relative color change in either the RGB or the HSL model. The rgb or hsl child gets its
 * own transform handler, and the other field stays null.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Relative Color Transform
 */
public final class ByAnimateColorTransform extends ElementHandler2
{
	/**
	 * RGB Color Model
	 */
	public ByRgbColorTransform rgbTransform;
	
	
	/**
	 * HSL Color Model
	 */	
	public ByHslColorTransform hslTransform;
	
	@Override
	public final void readAttributes(Attributes attr)
	{		
	}	
	
	/**
	 * If both rgb and hsl appear, both fields are set, because nothing here enforces a single
	 * choice.
	 */
	@Override
	public final ElementHandler2 newChild(String childName)
	{
		if ("rgb".equals(childName))
		{
			this.rgbTransform = new ByRgbColorTransform();
			
			return this.rgbTransform;
		}
		else if ("hsl".equals(childName))
		{
			this.hslTransform = new ByHslColorTransform();
			
			return this.hslTransform;
		}
		
		throw new RuntimeException("Element 'CT_TLByAnimateColorTransform' sholdn't have child element '" + childName + "'!");
	}
}
