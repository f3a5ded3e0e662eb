/*
 * Handles an element that takes no attributes and no children: reading attributes does nothing,
 * and any child tag throws an unchecked exception.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class ComplementTransform extends ElementHandler2
{

	@Override
	public final void readAttributes(Attributes attrs)
	{
		
	}

	@Override
	public final ElementHandler2 newChild(String qName)
	{
		throw new RuntimeException("Element 'CT_ComplementTransform' sholdn't have child element '" + qName + "'!");
	}

}
