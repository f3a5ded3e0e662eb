/*
 * Holds the color of a color-replace effect, with one field for each of six color forms. newChild
 * creates the object for whichever color tag appears, stores it in the matching field and returns
 * it as that child's handler.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class ColorReplaceEffect extends ElementHandler2
{
	public ScRgbColor scrgbColor;
	public SRgbColor srgbColor;
	public HslColor hslColor;
	public SystemColor sysColor;
	public SchemeColor schemeColor;
	public PresetColor prstColor;
	
	@Override
	public final void readAttributes(Attributes attrs)
	{
	}

	@Override
	public final ElementHandler2 newChild(String qName)
	{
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
			throw new RuntimeException("Element 'CT_ColorReplaceEffect' sholdn't have child element '" + qName + "'!");
		}
	}

}
