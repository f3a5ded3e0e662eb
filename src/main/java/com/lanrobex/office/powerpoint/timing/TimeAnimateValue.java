/*
 * Reads one animation key point. It holds the tm attribute, which defaults to "indefinite", and an
 * optional fmla, both kept as strings, plus a val child whose AnimVariant handler holds the value.
 */
package com.lanrobex.office.powerpoint.timing;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class TimeAnimateValue extends ElementHandler2
{
	public String time = "indefinite";
	public String formula;
	public AnimVariant value;
	
    public TimeAnimateValue()
    {
    	super();
    }

    @Override
    public final void readAttributes(final Attributes attributes)
    {
        String value;

        value = attributes.getValue("tm");
        if (value != null)
        {
        	// tm is stored as text, so the value is not checked or converted here.
        	this.time = new String(value);
        }
        
        value = attributes.getValue("fmla");
        if (value != null)
        	this.formula = new String(value);
    }

    @Override
    public final ElementHandler2 newChild(final String localName)
    {
        if ("val".equals(localName))
        {
        	this.value = new AnimVariant();
            return (this.value); 
        }
        throw new RuntimeException("Element 'CT_TLTimeAnimateValue' sholdn't have child element '" + localName + "'!");
    }
}
