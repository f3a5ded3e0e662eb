/*
 * Collects the adjust handles of a geometry into two lists by child tag. Each "ahXY" child becomes
 * an XYAdjustHandle and each "ahPolar" child becomes a PolarAdjustHandle; the new handle is
 * appended in document order and returned as the handler for that child.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

//CT_AdjustHandleList
public final class AdjustHandleList extends ElementHandler2
{
	public List xyHandles;
	public List polarHandles;
	
	public AdjustHandleList()
	{
		xyHandles = new ArrayList();
		polarHandles = new ArrayList();
	}
	
	@Override
	public final void readAttributes(Attributes attrs)
	{
		
	}

	@Override
	public final ElementHandler2 newChild(String qName)
	{
		ElementHandler2 handle;
		List container;
		
		if ("ahXY".equals(qName))
		{
			handle = new XYAdjustHandle();
			container = this.xyHandles;
		}
		else if ("ahPolar".equals(qName))
		{
			handle = new PolarAdjustHandle();;
			container = polarHandles;
		}
		else
		{
			// Any other child tag aborts with an unchecked exception, so the lists only ever hold
			// these two handle kinds.
			throw new RuntimeException("Element 'CT_AdjustHandleList' sholdn't have child element '" + qName + "'!");
		}
		
		container.add(handle);
		
		return handle;
	}

}
