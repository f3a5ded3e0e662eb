/*
 * Reads the required "a" attribute of a leaf element into an int, and refuses all children.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

public final class AlphaReplaceEffect extends ElementHandler2
{
    public int alpha;

    @Override
    public final void readAttributes(Attributes attrs)
    {
        // There is no null check, so a missing "a" reaches Integer.parseInt(null), which throws
        // NumberFormatException.
        alpha = Integer.parseInt(attrs.getValue("a"));
    }

    @Override
    public final ElementHandler2 newChild(String name)
    {
        throw new RuntimeException("Element 'CT_AlphaReplaceEffect' "
                + "sholdn't have child element '" + name + "'!");
    }

}
