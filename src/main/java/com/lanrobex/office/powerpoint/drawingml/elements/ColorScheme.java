/*
 * Builds a named color scheme from its children. The twelve slot tags (dk1, lt1, dk2, lt2, accent1
 * to accent6, hlink, folHlink) each get a new Color in the field for that slot, and an extLst
 * child gets an OfficeArtExtensionList. Fields for slots that never appear stay null, so readers
 * must check each slot before use.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

//CT_ColorScheme
public final class ColorScheme extends ElementHandler2
{
	public String name;
	public Color dark1;
	public Color light1;
	public Color dark2;
	public Color light2;
	public Color accent1;
	public Color accent2;
	public Color accent3;
	public Color accent4;
	public Color accent5;
	public Color accent6;
	public Color hyperlink;
	public Color followedHyperlink;
	public OfficeArtExtensionList extensionList;
	
	@Override
	public final void readAttributes(Attributes attrs)
	{
		String val;
		// The name attribute is required here. When it is absent, getValue returns null and new
		// String(null) throws a NullPointerException, which stops the parse of the scheme.
		val = attrs.getValue("name");
		name = new String(val);
	}

	/**
	 * Each known tag gets a fresh Color in its own slot, and a repeated tag overwrites the
	 * earlier slot. The returned handler receives the child's content.
	 */
	@Override
	public final ElementHandler2 newChild(String qName)
	{
		if ("dk1".equals(qName))
		{
			dark1 = new Color();
			return dark1;
		}
		else if ("lt1".equals(qName))
		{
			light1 = new Color();
			return light1;
		}
		else if ("dk2".equals(qName))
		{
			dark2 = new Color();
			return dark2;
		}
		else if ("lt2".equals(qName))
		{
			light2 = new Color();
			return light2;
		}
		else if ("accent1".equals(qName))
		{
			accent1 = new Color();
			return accent1;
		}
		else if ("accent2".equals(qName))
		{
			accent2 = new Color();
			return accent2;
		}
		else if ("accent3".equals(qName))
		{
			accent3 = new Color();
			return accent3;
		}
		else if ("accent4".equals(qName))
		{
			accent4 = new Color();
			return accent4;
		}
		else if ("accent5".equals(qName))
		{
			accent5 = new Color();
			return accent5;
		}
		else if ("accent6".equals(qName))
		{
			accent6 = new Color();
			return accent6;
		}
		else if ("hlink".equals(qName))
		{
			hyperlink = new Color();
			return hyperlink;
		}
		else if ("folHlink".equals(qName))
		{
			followedHyperlink = new Color();
			return followedHyperlink;
		}
		else if ("extLst".equals(qName))
		{
			extensionList = new OfficeArtExtensionList();
			return extensionList;
		}
		else
		{
			// Any tag outside the twelve slots and extLst is rejected with an unchecked exception.
			throw new RuntimeException("Element 'CT_ColorScheme' sholdn't have child element '" + qName + "'!");
		}
	}

}
