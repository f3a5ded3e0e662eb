/*
 * Handles a set behavior, which has no attributes of its own. newChild stores the cBhvr child as
 * the common behavior data and the to child as an AnimVariant value, and rejects any other name.
 */
package com.lanrobex.office.powerpoint.timing;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class SetBehavior extends ElementHandler2
{
	public CommonBehaviorData behavior;
	public AnimVariant value;
	
	public SetBehavior()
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
		if ("cBhvr".equals(localName))
		{
			this.behavior = new CommonBehaviorData();
			return (this.behavior); 
		}
		else if ("to".equals(localName))
		{
			this.value = new AnimVariant();
			return (this.value); 
		}
		
		throw new RuntimeException("Element 'CT_TLSetBehavior' sholdn't have child element '" + localName + "'!");
	}
}
