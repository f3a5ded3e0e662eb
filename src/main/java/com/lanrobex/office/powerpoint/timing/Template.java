/*
 * Reads one template entry: an optional lvl, parsed as a long with a default of 0, and a single
 * tnLst child whose TimeNodeList handler is kept in timeNodes.
 */
package com.lanrobex.office.powerpoint.timing;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class Template extends ElementHandler2
{
	public long level = 0;
	public TimeNodeList timeNodes;
	
    public Template()
    {
        super();
    }

    @Override
    public final void readAttributes(final Attributes attributes)
    {
        String value;

        value = attributes.getValue("lvl");
        // A non-numeric lvl throws NumberFormatException and stops parsing.
        if (value != null)
            this.level = Long.parseLong(value);
    }

    @Override
    public final ElementHandler2 newChild(final String localName)
    {
        if ("tnLst".equals(localName))
        {
            // A second tnLst would replace the first list.
            this.timeNodes = new TimeNodeList();
            return (this.timeNodes); 
        }
        throw new RuntimeException("Element 'CT_TLTemplate' sholdn't have child element '" + localName + "'!");
    }
}
