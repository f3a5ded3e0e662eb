/*
 * Gathers the colors of a duotone effect, sorting each color child into one of six lists by its
 * form. Each list keeps document order within its own form. The relative order of colors of
 * different forms is not kept in these lists.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class DuotoneEffect extends ElementHandler2
{
	public List scrgbColors;
	public List srgbColors;
	public List hslColors;
	public List sysColors;
	public List schemeColors;
	public List prstColors;
	
	public DuotoneEffect()
	{
		scrgbColors = new ArrayList();
		srgbColors = new ArrayList();
		hslColors = new ArrayList();
		sysColors = new ArrayList();
		schemeColors = new ArrayList();
		prstColors = new ArrayList();
	}
	
	@Override
	public final void readAttributes(Attributes attrs)
	{
	}

	@Override
	public final ElementHandler2 newChild(String qName)
	{
		ElementHandler2 color;
		List container;
		
		// The branch picks both the object type and its target list. For example, srgbClr followed
		// by schemeClr leaves one entry in srgbColors and one in schemeColors, and the other four
		// lists stay empty.
		if ("scrgbClr".equals(qName))
		{
			color = new ScRgbColor();
			container = scrgbColors;
		}
		else if ("srgbClr".equals(qName))
		{
			color = new SRgbColor();
			container = srgbColors;
		}
		else if ("hslClr".equals(qName))
		{
			color = new HslColor();
			container = hslColors;
		}
		else if ("sysClr".equals(qName))
		{
			color = new SystemColor();
			container = sysColors;
		}
		else if ("schemeClr".equals(qName))
		{
			color = new SchemeColor();
			container = schemeColors;
		}
		else if ("prstClr".equals(qName))
		{
			color = new PresetColor();
			container = prstColors;
		}
		else
		{
			throw new RuntimeException("Element 'CT_DuotoneEffect' sholdn't have child element '" + qName + "'!");
		}
		
		// Adding happens after the branch, so an unknown tag throws before anything is stored.
		container.add(color);
		return color;
	}

}
