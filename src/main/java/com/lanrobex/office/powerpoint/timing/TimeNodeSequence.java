/*
 * Reads a sequence time node. concurrent, prevAc and nextAc are optional attributes, and newChild
 * takes the common node data from cTn plus the prevCondLst and nextCondLst condition lists.
 */
package com.lanrobex.office.powerpoint.timing;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class TimeNodeSequence extends ElementHandler2
{
	/**
	 * This flag has no initializer, so concurrent is false unless the attribute is "1" or "true"
	 * in any letter case.
	 */
	public boolean concurrent;
	/**
	 * prevAc and nextAc are kept as raw strings and stay null when absent.
	 */
	public String previousAction;
	public String nextAction;
	public CommonTimeNode timeNode;
	public TimeConditionList previousConditions;
	public TimeConditionList nextConditions;
	
	public TimeNodeSequence()
	{
		super();
	}

	@Override
	public final void readAttributes(final Attributes attributes)
	{
		String value = null;

		value = attributes.getValue("concurrent");
		if (value != null)
			this.concurrent = Boolean.parseBoolean(value) || "1".equals(value);

		value = attributes.getValue("prevAc");
		if (value != null)
			this.previousAction = new String(value);
		
		value = attributes.getValue("nextAc");
		if (value != null)
			this.nextAction = new String(value);
	}

	@Override
	public final ElementHandler2 newChild(final String localName)
	{
		if ("cTn".equals(localName))
		{
			this.timeNode = new CommonTimeNode();
			return (this.timeNode); 
		}
		else if ("prevCondLst".equals(localName))
		{
			// Each list element gets its own TimeConditionList, and a repeated one replaces the
			// earlier list.
			this.previousConditions = new TimeConditionList();
			return (this.previousConditions); 
		}
		else if ("nextCondLst".equals(localName))
		{
			this.nextConditions = new TimeConditionList();
			return (this.nextConditions); 
		}
		
		throw new RuntimeException("Element 'CT_TLTimeNodeSequence' sholdn't have child element '" + localName + "'!");
	}
}
