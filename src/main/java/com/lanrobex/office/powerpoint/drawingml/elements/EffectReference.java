/*
 * Reads a reference to an effect from its optional ref attribute, which is kept as raw text and
 * left null when absent; the element allows no children.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

//CT_EffectReference
public final class EffectReference extends ElementHandler2
{
	public String reference;
	
	@Override
	public final void readAttributes(Attributes attrs)
	{
		String val;
		val = attrs.getValue("ref");
		if (null != val)
		{
			reference = new String(val);
		}
	}

	@Override
	public final ElementHandler2 newChild(String qName)
	{
		throw new RuntimeException("Element 'CT_EffectReference' sholdn't have child element '" + qName + "'!");
	}

}
