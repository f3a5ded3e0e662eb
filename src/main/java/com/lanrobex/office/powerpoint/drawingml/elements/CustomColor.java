/*
 * Reads one custom color: an optional name attribute, and the color itself given as one of six
 * color child tags. Each tag creates an object in its own field and returns it as that child's
 * handler.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

//CT_CustomColor
public final class CustomColor extends ElementHandler2
{
	public String name;
	public ScRgbColor scrgbColor;
	public SRgbColor srgbColor;
	public HslColor hslColor;
	public SystemColor sysColor;
	public SchemeColor schemeColor;
	public PresetColor prstColor;
	
	@Override
	public final void readAttributes(Attributes attrs)
	{
		String val;
		val = attrs.getValue("name");
		// name is optional here; without the attribute the field stays null.
		if (null != val)
		{
			name = new String(val);
		}
		
	}

	@Override
	public final ElementHandler2 newChild(String qName)
	{
		// Fields for color forms that do not appear stay null, so a reader finds the color by
		// testing each of the six fields. A repeated tag replaces the earlier object, and any
		// other tag throws.
		if ("scrgbClr".equals(qName))
		{
			scrgbColor = new ScRgbColor();
			return scrgbColor;
		}
		else if ("srgbClr".equals(qName))
		{
			srgbColor = new SRgbColor();
			return srgbColor;
		}
		else if ("hslClr".equals(qName))
		{
			hslColor = new HslColor();
			return hslColor;
		}
		else if ("sysClr".equals(qName))
		{
			sysColor = new SystemColor();
			return sysColor;
		}
		else if ("schemeClr".equals(qName))
		{
			schemeColor = new SchemeColor();
			return schemeColor;
		}
		else if ("prstClr".equals(qName))
		{
			prstColor = new PresetColor();
			return prstColor;
		}
		else
		{
			throw new RuntimeException("Element 'CT_CustomColor' sholdn't have child element '" + qName + "'!");
		}
	}

}
