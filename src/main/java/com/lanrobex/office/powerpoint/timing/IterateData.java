/*
 * Describes how an effect iterates. readAttributes sets the type and backwards flag over their
 * defaults, and newChild stores a tmAbs child as an absolute interval handler or a tmPct child as
 * a percentage interval handler.
 */
package com.lanrobex.office.powerpoint.timing;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class IterateData extends ElementHandler2
{
    /**
     * The type is "el" when no type attribute is given.
     */
    public String type = "el";
    public boolean backwards = false;
    public IterateIntervalTime timeAbsolute = null;
    public IterateIntervalPercentage timePercentage = null;
    
    public IterateData()
    {
        super();
    }

    @Override
    public final void readAttributes(final Attributes attributes)
    {
        String value;

        value = attributes.getValue("type");
        if (value != null)
        {
            this.type = new String(value);
        }
        
        value = attributes.getValue("backwards");
        if (value != null)
        {
            // "1" or "true" in any letter case sets backwards; other values leave it false.
            this.backwards = Boolean.parseBoolean(value) || "1".equals(value);
        }
    }

    @Override
    public final ElementHandler2 newChild(final String localName)
    {
        // tmAbs and tmPct fill separate fields, so whichever appears remains set, and if both
        // appear, both are kept.
        if ("tmAbs".equals(localName))
        {
            this.timeAbsolute = new IterateIntervalTime();
            return (this.timeAbsolute); 
        }
        else if ("tmPct".equals(localName))
        {
            this.timePercentage = new IterateIntervalPercentage();
            return (this.timePercentage); 
        }
        throw new RuntimeException("Element 'CT_TLIterateData' sholdn't have child element '" + localName + "'!");
    }
}
