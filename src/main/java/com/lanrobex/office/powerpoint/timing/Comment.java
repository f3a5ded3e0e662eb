/*
 * Collects one comment element. readAttributes reads the author id, the optional timestamp and the
 * index, and newChild hands out fresh handlers for the pos, text and extLst children, storing each
 * in its own field. A repeated child replaces the handler stored earlier.
 */
package com.lanrobex.office.powerpoint.timing;

import java.util.Date;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.schematypes.DateTimeValue;
import com.lanrobex.office.powerpoint.drawingml.elements.Point2D;
import com.lanrobex.office.powerpoint.schematypes.StringValue;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class Comment extends ElementHandler2
{
	public long authorId;
    public Date date;
    public long index;
    public Point2D position;
    public StringValue text;
    public ExtensionListModify extensions;

    public Comment()
    {
        super();
    }

    @Override
    public final void readAttributes(final Attributes attributes)
    {
        String value = null;

        value = attributes.getValue("authorId");
        // authorId is required: if it is absent, Long.parseLong receives null and throws
        // NumberFormatException.
        this.authorId = Long.parseLong(value);
        
        value = attributes.getValue("dt");
        if (value != null)
        {
            // A missing dt attribute leaves date null.
            this.date = DateTimeValue.parseDateTime(value);
        }
        
        value = attributes.getValue("idx");
        // idx is required in the same way as authorId.
        this.index = Long.parseLong(value);
    }

    @Override
    public final ElementHandler2 newChild(final String localName)
    {
        if ("pos".equals(localName))
        {
            this.position = new Point2D();
            return (this.position); 
        }
        else if ("text".equals(localName))
        {
            this.text = new StringValue();
            return (this.text); 
        }
        else if ("extLst".equals(localName))
        {
            this.extensions = new ExtensionListModify();
            return (this.extensions); 
        }
        // Any other child name stops parsing with an unchecked exception.
        throw new RuntimeException("Element 'CT_Comment' sholdn't have child element '" + localName + "'!");
    }
}
