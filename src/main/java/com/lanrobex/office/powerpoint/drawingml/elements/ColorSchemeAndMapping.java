/*
 * Pairs a color scheme with its color mapping. A "clrScheme" child becomes a ColorScheme and a
 * "clrMap" child becomes a ColorMapping; each is stored in its field and returned for the child's
 * content, and other tags throw.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

//CT_ColorSchemeAndMapping
public final class ColorSchemeAndMapping extends ElementHandler2
{
	public ColorScheme colorScheme;
	public ColorMapping colorMap;
	
	@Override
	public final void readAttributes(Attributes attrs)
	{
	}

	@Override
	public final ElementHandler2 newChild(String qName)
	{
		if ("clrScheme".equals(qName))
		{
			colorScheme = new ColorScheme();
			return colorScheme;
		}
		else if ("clrMap".equals(qName))
		{
			colorMap = new ColorMapping();
			return colorMap;
		}
		else
		{
			throw new RuntimeException("Element 'CT_ColorSchemeAndMapping' sholdn't have child element '" + qName + "'!");
		}
	}

}
