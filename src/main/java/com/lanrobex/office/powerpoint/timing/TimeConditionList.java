/*
 * Accumulates cond children into conditions in document order. Each gets a new TimeCondition
 * handler, which is added to the list and then returned to be filled. Any other child name throws
 * RuntimeException.
 */
package com.lanrobex.office.powerpoint.timing;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class TimeConditionList extends ElementHandler2
{
	public List conditions = new ArrayList();
	
	public TimeConditionList()
	{
		super();
	}

	@Override
	public final void readAttributes(final Attributes attributes)
	{
    }

	@Override
	public final ElementHandler2 newChild(String localName)
	{
		if ("cond".equals(localName))
		{
			final TimeCondition timeCondition = new TimeCondition();
			this.conditions.add(timeCondition);
			return (timeCondition); 
		}
		
		throw new RuntimeException("Element 'CT_TLTimeConditionList' sholdn't have child element '" + localName + "'!");
	}
}
