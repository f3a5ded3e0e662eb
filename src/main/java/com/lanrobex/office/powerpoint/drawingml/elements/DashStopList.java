/*
 * Collects the stops of a dash pattern. Each "ds" child becomes a DashStop appended to dashStops
 * in document order; the list starts empty in the constructor, and other tags throw.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

//CT_DashStopList
public final class DashStopList extends ElementHandler2
{
	public List dashStops;
	
	public DashStopList()
	{
		dashStops = new ArrayList();
	}
	
	@Override
	public final void readAttributes(Attributes attrs)
	{
		
	}

	@Override
	public final ElementHandler2 newChild(String qName)
	{
		if ("ds".equals(qName))
		{
			DashStop dsStop = new DashStop();
			dashStops.add(dsStop);
			return dsStop;
		}
		else
		{
			throw new RuntimeException("Element 'CT_DashStopList' sholdn't have child element '" + qName + "'!");
		}
	}

}
