/*
 * Reads a string from the val attribute and allows no children.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * String Variant Value
 */
public final class StringVariantValue extends ElementHandler2
{
	/**
	 * String Value
	 */
	public String value;
	
	@Override
	public final void readAttributes(Attributes attr)
	{		
		String value = attr.getValue("val");
		
		// val is required: a missing attribute makes the String constructor throw
		// NullPointerException.
		this.value = new String(value);
	}
	
	@Override
	public final ElementHandler2 newChild(String childName)
	{
		throw new RuntimeException("Element 'CT_TLAnimVariantStringVal' sholdn't have child element '" + childName + "'!");
	}
}
