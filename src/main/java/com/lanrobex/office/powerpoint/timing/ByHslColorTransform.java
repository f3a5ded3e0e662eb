/*
 * Reads hue, saturation and luminance offsets as ints from the h, s and l attributes and takes no
 * children.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * HSL Color Model
 */
public final class ByHslColorTransform extends ElementHandler2
{
	/**
	 * Hue
	 */
	public int hue;
	
	/**
	 * Saturation
	 */
	public int saturation;
	
	/**
	 * Luminance
	 */
	public int luminance;
	
	/**
	 * All three attributes are required. A missing one, or text that is not an int, makes
	 * Integer.parseInt throw NumberFormatException and ends the parse.
	 */
	@Override
	public final void readAttributes(Attributes attr)
	{		
		String h = attr.getValue("h");
		this.hue = Integer.parseInt(h);
		
		String s = attr.getValue("s");
		this.saturation = Integer.parseInt(s);
		
		String l = attr.getValue("l");
		this.luminance = Integer.parseInt(l);
	}	
	
	@Override
	public final ElementHandler2 newChild(String childName)
	{
		throw new RuntimeException("Element 'CT_TLByHslColorTransform' sholdn't have child element '" + childName + "'!");
	}
}
