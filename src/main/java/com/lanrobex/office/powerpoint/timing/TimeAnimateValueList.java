/*
 * Collects tav children in order into values. For each one it makes a new TimeAnimateValue handler
 * and returns it so that entry gets filled.
 */
package com.lanrobex.office.powerpoint.timing;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class TimeAnimateValueList extends ElementHandler2
{
    /**
     * A raw List of TimeAnimateValue objects in document order. It is empty when no tav child
     * appears.
     */
    public List values = new ArrayList();
    
    public TimeAnimateValueList()
    {
    	super();
    }

    @Override
    public final void readAttributes(final Attributes attributes)
    {
    }

    @Override
    public final ElementHandler2 newChild(final String localName)
    {
        if ("tav".equals(localName))
        {
        	final TimeAnimateValue timeAnimateValue = new TimeAnimateValue();
        	this.values.add(timeAnimateValue);
            return (timeAnimateValue); 
        }
        throw new RuntimeException("Element 'CT_TLTimeAnimateValueList' sholdn't have child element '" + localName + "'!");
    }
}
