/*
 * Keeps the val attribute of an absolute iteration interval as an unparsed string. Any child
 * element makes newChild throw.
 */
package com.lanrobex.office.powerpoint.timing;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class IterateIntervalTime extends ElementHandler2
{
	public String value;
	
    public IterateIntervalTime()
    {
        super();
    }

    @Override
    public final void readAttributes(final Attributes attributes)
    {
        String value;

        value = attributes.getValue("val");
        // val is required: when it is absent, new String(null) throws NullPointerException.
        this.value = new String(value);
    }

    @Override
    public final ElementHandler2 newChild(final String localName)
    {
        throw new RuntimeException("Element 'CT_TLIterateIntervalTime' sholdn't have child element '" + localName + "'!");
    }
}
