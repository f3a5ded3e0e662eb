/*
 * Wraps a parallel time node with no attributes. newChild stores a cTn child as a CommonTimeNode
 * in timeNode and throws RuntimeException for every other child name.
 */
package com.lanrobex.office.powerpoint.timing;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class TimeNodeParallel extends ElementHandler2
{
	public CommonTimeNode timeNode;
	
	public TimeNodeParallel()
	{
		super();
	}

	@Override
	public final void readAttributes(final Attributes attributes)
	{
	}

	@Override
	public final ElementHandler2 newChild(final String localName)
	{
		if ("cTn".equals(localName))
		{
			this.timeNode = new CommonTimeNode();
			return (this.timeNode); 
		}
		
		throw new RuntimeException("Element 'CT_TLTimeNodeParallel' sholdn't have child element '" + localName + "'!");
	}
}
