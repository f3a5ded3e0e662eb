/*
 * Targets part of a shape's text by index range. It has no attributes, and newChild stores a
 * charRg child as a character range and a pRg child as a paragraph range, each as an IndexRange
 * handler.
 */
package com.lanrobex.office.powerpoint.timing;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class TextTargetElement extends ElementHandler2
{
	public IndexRange charRange;
	public IndexRange paragraphRange;
	
    public TextTargetElement()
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
        // Both ranges may be set if both children appear. Repeating one replaces the earlier
        // handler.
        if ("charRg".equals(localName))
        {
            this.charRange = new IndexRange();
            return (this.charRange); 
        }
        else if ("pRg".equals(localName))
        {
            this.paragraphRange = new IndexRange();
            return (this.paragraphRange); 
        }
        throw new RuntimeException("Element 'CT_TLTextTargetElement' sholdn't have child element '" + localName + "'!");
    }
}
