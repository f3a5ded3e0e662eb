/*
 * Collects custom colors. Each "custClr" child becomes a new CustomColor that is appended to
 * customColors in document order and returned as that child's handler. The list is made in the
 * constructor, so an element with no children yields an empty list.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

//CT_CustomColorList
public final class CustomColorList extends ElementHandler2
{
	public List customColors;
	
	public CustomColorList()
	{
		customColors = new ArrayList();
	}
	
	@Override
	public final void readAttributes(Attributes attrs)
	{
		
	}

	@Override
	public final ElementHandler2 newChild(String qName)
	{
		if ("custClr".equals(qName))
		{
			CustomColor color = new CustomColor();
			customColors.add(color);
			return color;
		}
		else
		{
			throw new RuntimeException("Element 'CT_CustomColorList' sholdn't have child element '" + qName + "'!");
		}
	}

}
