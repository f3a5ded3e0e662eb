/*
 * Holds the parts of a custom geometry, one field per child tag. avLst and gdLst both become
 * GeomGuideList objects, ahLst an AdjustHandleList, cxnLst a ConnectionSiteList, rect a GeomRect
 * and pathLst a Path2DList; each new object is returned as the handler for its child.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

//CT_CustomGeometry2D
public final class CustomGeometry2D extends ElementHandler2
{
	public GeomGuideList avList;
	public GeomGuideList gdList;
	public AdjustHandleList ahList;
	public ConnectionSiteList cxnList;
	public GeomRect rect;
	public Path2DList pathList;
	
	@Override
	public final void readAttributes(Attributes attrs)
	{
	}

	@Override
	public final ElementHandler2 newChild(String qName)
	{
		// avLst and gdLst share a type but are stored in separate fields, which keeps the two
		// guide lists apart. A repeated tag replaces the earlier list.
		if ("avLst".equals(qName))
		{
			this.avList = new GeomGuideList();
			return this.avList;
		}
		else if ("gdLst".equals(qName))
		{
			gdList = new GeomGuideList();
			return gdList;
		}
		else if ("ahLst".equals(qName))
		{
			ahList = new AdjustHandleList();
			return ahList;
		}
		else if ("cxnLst".equals(qName))
		{
			cxnList = new ConnectionSiteList();
			return cxnList;
		}
		else if ("rect".equals(qName))
		{
			rect = new GeomRect();
			return rect;
		}
		else if ("pathLst".equals(qName))
		{
			pathList = new Path2DList();
			return pathList;
		}
		else
		{
			throw new RuntimeException("Element 'CT_CustomGeometry2D' sholdn't have child element '" + qName + "'!");
		}
	}

}
