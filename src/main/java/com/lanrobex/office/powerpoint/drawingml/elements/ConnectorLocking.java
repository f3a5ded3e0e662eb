/*
 * Reads a connector's lock flags from ten optional boolean attributes into ten fields, plus an
 * optional extLst child. Every flag starts false in the constructor, and readAttributes changes a
 * flag only when its attribute is present, so an absent attribute keeps the default.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

//CT_ConnectorLocking
public final class ConnectorLocking extends ElementHandler2
{
	public boolean noGroup;
	public boolean noSelect;
	public boolean noRotate;
	public boolean noChangeAspect;
	public boolean noMove;
	public boolean noResize;
	public boolean noEditPoints;
	public boolean noAdjustHandles;
	public boolean noChangeArrowheads;
	public boolean noChangeShapeType;
	public OfficeArtExtensionList extensionList;
	
	public ConnectorLocking()
	{
		noGroup = false;
		noSelect = false;
		noRotate = false;
		noChangeAspect = false;
		noMove = false;
		noResize = false;
		noEditPoints = false;
		noAdjustHandles = false;
		noChangeArrowheads = false;
		noChangeShapeType = false;
	}
	
	@Override
	public final void readAttributes(Attributes attrs)
	{
		String val;
		
		// Attribute names are the short XML forms. Here noGrp fills noGroup, and noRot below fills
		// noRotate; the other eight match their field names.
		val = attrs.getValue("noGrp");
		if (null != val)
		{
			// A value counts as true when it is "true" in any letter case (Boolean.parseBoolean)
			// or exactly "1". For example, noGrp="1" and noGrp="TRUE" both set noGroup, while "0",
			// "false" or "yes" leave it false.
			noGroup = Boolean.parseBoolean(val) || "1".equals(val);
		}
		
		val = attrs.getValue("noSelect");
		if (null != val)
		{
			noSelect = Boolean.parseBoolean(val) || "1".equals(val);
		}
		
		val = attrs.getValue("noRot");
		if (null != val)
		{
			noRotate = Boolean.parseBoolean(val) || "1".equals(val);
		}
		
		val = attrs.getValue("noChangeAspect");
		if (null != val)
		{
			noChangeAspect = Boolean.parseBoolean(val) || "1".equals(val);
		}
		
		val = attrs.getValue("noMove");
		if (null != val)
		{
			noMove = Boolean.parseBoolean(val) || "1".equals(val);
		}
		
		val = attrs.getValue("noResize");
		if (null != val)
		{
			noResize = Boolean.parseBoolean(val) || "1".equals(val);
		}
		
		val = attrs.getValue("noEditPoints");
		if (null != val)
		{
			noEditPoints = Boolean.parseBoolean(val) || "1".equals(val);
		}
		
		val = attrs.getValue("noAdjustHandles");
		if (null != val)
		{
			noAdjustHandles = Boolean.parseBoolean(val) || "1".equals(val);
		}
		
		val = attrs.getValue("noChangeArrowheads");
		if (null != val)
		{
			noChangeArrowheads = Boolean.parseBoolean(val) || "1".equals(val);
		}
		
		val = attrs.getValue("noChangeShapeType");
		if (null != val)
		{
			noChangeShapeType = Boolean.parseBoolean(val) || "1".equals(val);
		}
		
	}

	@Override
	public final ElementHandler2 newChild(String qName)
	{
		// extLst is the only child allowed; a repeated one replaces the earlier list.
		if ("extLst".equals(qName))
		{
			extensionList = new OfficeArtExtensionList();
			return extensionList;
		}
		else
		{
			throw new RuntimeException("Element 'CT_ConnectorLocking' sholdn't have child element '" + qName + "'!");
		}
	}

}
