/*
 * Parses an element with an optional "rad" attribute into a long field, and throws
 * RuntimeException for any child element.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

public final class AlphaOutsetEffect extends ElementHandler2
{
    /**
     * Stays 0 when "rad" is absent; because the field is a long, values beyond the int range still
     * parse.
     */
    public long radius = 0;

    @Override
    public final void readAttributes(Attributes attrs)
    {
        String v;
        v = attrs.getValue("rad");
        if (v != null)
            radius = Long.parseLong(v);
    }

    @Override
    public final ElementHandler2 newChild(String name)
    {
        throw new RuntimeException("Element 'CT_AlphaOutsetEffect' "
                + "sholdn't have child element '" + name + "'!");
    }

}
