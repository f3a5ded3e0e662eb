/*
 * Holds the text content of an element: readAttributes ignores all attributes, setValue from the
 * TextContent interface stores the text, and any child element throws RuntimeException.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.ooxml.parsing.TextContent;
import org.xml.sax.Attributes;

public final class GuidType extends ElementHandler2 implements TextContent
{
    public String value;

    @Override
    public final void setValue(String value)
    {
        // Stored as given, with no check of its format; the field stays null until setValue is
        // called.
        this.value = value;
    }

    @Override
    public final void readAttributes(Attributes attrs)
    {
    }

    @Override
    public final ElementHandler2 newChild(String name)
    {
        throw new RuntimeException("Element 'ST_GuidType' "
                + "sholdn't have child element '" + name + "'!");
    }

}
