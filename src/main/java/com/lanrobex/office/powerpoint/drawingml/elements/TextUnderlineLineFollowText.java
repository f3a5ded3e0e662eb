/*
 * Accepts only an empty element: no attributes are read and newChild throws RuntimeException for
 * every child name, so the handler stores nothing.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

public final class TextUnderlineLineFollowText extends ElementHandler2
{
    @Override
    public final void readAttributes(Attributes attrs)
    {
    }

    @Override
    public final ElementHandler2 newChild(String name)
    {
        throw new RuntimeException("Element 'CT_TextUnderlineLineFollowText' "
                + "sholdn't have child element '" + name + "'!");
    }

}
