/*
 * Collects the names of animated properties. Each attrName child adds a new StringValue to a list
 * in document order and is returned so the parser can fill its text.
 */
package com.lanrobex.office.powerpoint.timing;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.schematypes.StringValue;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Properties Animated List
 */
public final class BehaviorAttributeNameList extends ElementHandler2
{
	/**
	 * List of Property Names
	 */
	public List attributeNames;
	
	public BehaviorAttributeNameList()
	{
		// The list is created up front, so callers get an empty list, not null, when no attrName
		// children appear.
		this.attributeNames = new ArrayList();
	}
	
	@Override
	public final void readAttributes(Attributes attr)
	{				
	}
	
	@Override
	public final ElementHandler2 newChild(String childName)
	{
		if ("attrName".equals(childName))
		{
			StringValue name = new StringValue();
			
			// Duplicate names are kept as separate entries.
			this.attributeNames.add(name);
			
			return name;			
		}
		
		throw new RuntimeException("Element 'CT_TLBehaviorAttributeNameList' sholdn't have child element '" + childName + "'!");
	}
}
