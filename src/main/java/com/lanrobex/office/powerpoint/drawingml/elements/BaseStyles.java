/*
 * Builds a set of colour, font and format schemes plus an extension list from child elements, one
 * field per child name; unknown names throw and no attributes are read.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class BaseStyles extends ElementHandler2 {

	/**
	 * A child that never appears leaves its field null, so users of these fields must check each
	 * scheme before reading it.
	 */
	public ColorScheme colorScheme;
	public FontScheme fontScheme;
	public StyleMatrix formatScheme;
	public OfficeArtExtensionList extensionList;
	
	@Override
	public final void readAttributes(Attributes attributes) {

	}

	@Override
	public final ElementHandler2 newChild(String nodeName) {
		if("clrScheme".equals(nodeName))
		{
			return (colorScheme = new ColorScheme());
		}
		else if("fontScheme".equals(nodeName))
		{
			return (fontScheme = new FontScheme());
		}
		else if("fmtScheme".equals(nodeName))
		{
			return (formatScheme = new StyleMatrix());
		}
		else if("extLst".equals(nodeName))
		{
			return (extensionList = new OfficeArtExtensionList());
		}
		else
		{
			throw new RuntimeException("Element 'CT_BaseStyles' sholdn't have child element '"+nodeName+"'!");
		}
	}

}
