/*
 * Holds the required spid of a sub-shape target as a string. It reads no other attribute, and any
 * child element makes newChild throw.
 */
package com.lanrobex.office.powerpoint.timing;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class SubShapeId extends ElementHandler2
{
	public String shapeId;
	
    public SubShapeId()
    {
        super();
    }

    @Override
    public final void readAttributes(final Attributes attributes)
    {
        String value;

        value = attributes.getValue("spid");
        // When spid is absent, new String(null) throws NullPointerException.
        this.shapeId = new String(value);
    }

    @Override
    public final ElementHandler2 newChild(final String localName)
    {
        throw new RuntimeException("Element 'CT_TLSubShapeId' sholdn't have child element '" + localName + "'!");
    }
}
