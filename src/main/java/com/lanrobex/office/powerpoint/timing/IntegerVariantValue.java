/*
 * Reads an int from the val attribute and allows no children.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Integer Variant Value
 */
public final class IntegerVariantValue extends ElementHandler2
{
	/**
	 * Integer Value
	 */
	public int value;
	
	@Override
	public final void readAttributes(Attributes attr)
	{
		String value = attr.getValue("val");
		
		// A missing val, or text that is not a decimal int such as 2.5, makes Integer.parseInt
		// throw NumberFormatException.
		this.value = Integer.parseInt(value);
	}
	
	@Override
	public final ElementHandler2 newChild(String childName)
	{
		throw new RuntimeException("Element 'CT_TLAnimVariantIntegerVal' sholdn't have child element '" + childName + "'!");
	}
}
