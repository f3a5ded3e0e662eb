/*
 * Reads a boolean from the val attribute and allows no children.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Boolean Variant Value
 */
public final class BooleanVariantValue extends ElementHandler2
{
	/**
	 * Boolean Value
	 */
	public boolean value;
	
	@Override
	public final void readAttributes(Attributes attr)
	{
		String value = attr.getValue("val");
		
		// A missing val makes parseBoolean return false and the comparison with 1 fail, so the
		// value ends up false.
		this.value = Boolean.parseBoolean(value) || "1".equals(value);
	}	
	
	@Override
	public final ElementHandler2 newChild(String childName)
	{
		throw new RuntimeException("Element 'CT_TLAnimVariantBooleanVal' sholdn't have child element '" + childName + "'!");
	}
}
