/*
 * Holds one typed value read from a variant element. Whichever of the boolVal, intVal, fltVal,
 * strVal or clrVal children appears gets a fresh handler, which is stored in its matching field
 * and returned so the parser can fill it. Fields for kinds that never appear stay null, so callers
 * find the kind by checking which field is set.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.drawingml.elements.Color;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Animation Variant
 */
public final class AnimVariant extends ElementHandler2
{		
	/**
	 * Boolean Value
	 */
	public BooleanVariantValue boolValue;
	
	/**
	 * Interger Value
	 */
	public IntegerVariantValue intValue;
	
	/**
	 * Float Value
	 */
	public FloatVariantValue floatValue;
	
	/**
	 * String Value
	 */
	public StringVariantValue stringValue;
	
	/**
	 * Color Value
	 */
	public Color colorValue;
	
	@Override
	public final void readAttributes(Attributes attr)
	{			
	}
	
	/**
	 * Each recognized child name replaces its field with a new handler, so a second boolVal
	 * discards the first. Different kinds can be set side by side, since nothing clears the other
	 * fields.
	 */
	@Override
	public final ElementHandler2 newChild(String childName)
	{
		if ("boolVal".equals(childName))
		{
			this.boolValue = new BooleanVariantValue();
			
			return this.boolValue;
		}
		else if ("intVal".equals(childName))
		{
			this.intValue = new IntegerVariantValue();
			
			return this.intValue;
		}
		else if ("fltVal".equals(childName))
		{
			this.floatValue = new FloatVariantValue();
			
			return this.floatValue;
		}
		else if ("strVal".equals(childName))
		{
			this.stringValue = new StringVariantValue();
			
			return this.stringValue;
		}
		else if ("clrVal".equals(childName))
		{
			this.colorValue = new Color();
			
			return this.colorValue;
		}
		
		// Any other child name stops the parse with an unchecked exception that names the element
		// and the child.
		throw new RuntimeException("Element 'CT_TLAnimVariant' sholdn't have child element '" + childName + "'!");
	}
}
