/*
 * Reads a chart target inside an animated object. type is required and kept as a string, lvl is an
 * optional long that defaults to 0, and no children are allowed.
 */
package com.lanrobex.office.powerpoint.timing;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class OleChartTargetElement extends ElementHandler2
{
	public String targetType;
	public long level = 0;
	
    public OleChartTargetElement()
    {
        super();
    }

    @Override
    public final void readAttributes(final Attributes attributes)
    {
        String value;

        value = attributes.getValue("type");
        // A missing type makes new String throw NullPointerException.
        this.targetType = new String(value);
        
        value = attributes.getValue("lvl");
        if (value != null)
            this.level = Long.parseLong(value);
    }

    @Override
    public final ElementHandler2 newChild(final String localName)
    {
        throw new RuntimeException("Element 'CT_TLOleChartTargetElement' sholdn't have child element '" + localName + "'!");
    }
}
