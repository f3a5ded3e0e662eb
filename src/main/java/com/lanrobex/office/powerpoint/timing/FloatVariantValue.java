/*
 * Reads a floating-point value from the val attribute as a double and allows no children.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Float Variant Value
 */
public final class FloatVariantValue extends ElementHandler2
{
	/**
	 * Float Value
	 */
	public double value;
	
	@Override
	public final void readAttributes(Attributes attr)
	{
		String value = attr.getValue("val");
		
		// Double.parseDouble throws NullPointerException when val is absent and
		// NumberFormatException on non-numeric text. It accepts forms such as 1.5e3.
		this.value = Double.parseDouble(value);
	}	
	
	@Override
	public final ElementHandler2 newChild(String childName)
	{
		throw new RuntimeException("Element 'CT_TLAnimVariantFloatVal' sholdn't have child element '" + childName + "'!");
	}
}
