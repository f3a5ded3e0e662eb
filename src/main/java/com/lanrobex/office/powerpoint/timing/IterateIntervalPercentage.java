/*
 * Holds the required integer val of a percentage iteration interval. The element takes no
 * children, so newChild always throws.
 */
package com.lanrobex.office.powerpoint.timing;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class IterateIntervalPercentage extends ElementHandler2
{
	public int value;
	
    public IterateIntervalPercentage()
    {
        super();
    }

    @Override
    public final void readAttributes(final Attributes attributes)
    {
        String value;

        value = attributes.getValue("val");
        // A missing or non-integer val throws NumberFormatException. The value is stored as given,
        // with no scaling.
        this.value = Integer.parseInt(value);
    }

    @Override
    public final ElementHandler2 newChild(final String localName)
    {
        throw new RuntimeException("Element 'CT_TLIterateIntervalPercentage' sholdn't have child element '" + localName + "'!");
    }
}
