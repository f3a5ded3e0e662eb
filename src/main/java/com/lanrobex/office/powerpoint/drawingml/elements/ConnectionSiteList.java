/*
 * Collects the connection sites of a geometry. Each "cxn" child becomes a new ConnectionSite that
 * is appended to connectionSites in document order and returned as that child's handler; any other
 * tag throws.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

//CT_ConnectionSiteList
public final class ConnectionSiteList extends ElementHandler2
{
	public List connectionSites;
	
	public ConnectionSiteList()
	{
		// The list is created in the constructor, so it is empty rather than null when no cxn
		// children appear.
		connectionSites = new ArrayList();
	}
	
	@Override
	public final void readAttributes(Attributes attrs)
	{
	}

	@Override
	public final ElementHandler2 newChild(String qName)
	{
		if ("cxn".equals(qName))
		{
			ConnectionSite cnxSite = new ConnectionSite();
			connectionSites.add(cnxSite);
			return cnxSite;
		}
		else
		{
			throw new RuntimeException("Element 'CT_ConnectionSiteList' sholdn't have child element '" + qName + "'!");
		}
	}

}
