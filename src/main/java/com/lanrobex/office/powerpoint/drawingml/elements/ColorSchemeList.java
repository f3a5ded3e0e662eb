/*
 * Gathers a list of extra color schemes. Each "extraClrScheme" child becomes a new
 * ColorSchemeAndMapping appended to colorSchemes in document order, so an element with no children
 * leaves the list empty rather than null.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

//CT_ColorSchemeList
public final class ColorSchemeList extends ElementHandler2
{
	public List colorSchemes = new ArrayList();
	
	@Override
	public final void readAttributes(Attributes attrs)
	{
	}

	@Override
	public final ElementHandler2 newChild(String qName)
	{
		if ("extraClrScheme".equals(qName))
		{
			ColorSchemeAndMapping colorScheme = new ColorSchemeAndMapping();
			colorSchemes.add(colorScheme);
			return colorScheme;
		}
		else
		{
			throw new RuntimeException("Element 'CT_ColorSchemeList' sholdn't have child element '" + qName + "'!");
		}
	}

}
