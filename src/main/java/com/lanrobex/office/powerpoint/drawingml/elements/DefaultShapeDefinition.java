/*
 * Holds the parts of a default shape definition from up to five child tags: spPr, bodyPr,
 * lstStyle, style and extLst. Each tag creates a fresh handler object in its field and returns it.
 * A repeated tag replaces the earlier object, and fields for absent tags stay null.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

//CT_DefaultShapeDefinition
public final class DefaultShapeDefinition extends ElementHandler2
{
	public ShapeProperties shapeProperties;
	public TextBodyPropertiesHandler bodyProperties;
	public TextListStyleHandler listStyle;
	public ShapeStyle style;
	public OfficeArtExtensionList extensionList;
	
	@Override
	public final void readAttributes(Attributes attrs)
	{
		
	}

	@Override
	public final ElementHandler2 newChild(String qName)
	{
		if ("spPr".equals(qName))
		{
			shapeProperties = new ShapeProperties();
			return shapeProperties;
		}
		else if ("bodyPr".equals(qName))
		{
			bodyProperties = new TextBodyPropertiesHandler();
			return bodyProperties;
		}
		else if ("lstStyle".equals(qName))
		{
			listStyle = new TextListStyleHandler();
			return listStyle;
		}
		else if ("style".equals(qName))
		{
			style = new ShapeStyle();
			return style;
		}
		else if ("extLst".equals(qName))
		{
			extensionList = new OfficeArtExtensionList();
			return extensionList;
		}
		else
		{
			// Any other tag aborts the parse with an unchecked exception.
			throw new RuntimeException("Element 'CT_DefaultShapeDefinition' sholdn't have child element '" + qName + "'!");
		}
	}

}
