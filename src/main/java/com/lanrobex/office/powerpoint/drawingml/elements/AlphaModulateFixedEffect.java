/*
 * Parses an element with an optional integer "amt" attribute into a public field, and throws
 * RuntimeException for any child element.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

public final class AlphaModulateFixedEffect extends ElementHandler2
{
    /**
     * Keeps 100000 when "amt" is absent; a present but non-numeric value makes Integer.parseInt
     * throw NumberFormatException.
     */
    public int amount = 100000;

    @Override
    public final void readAttributes(Attributes attrs)
    {
        String v;
        v = attrs.getValue("amt");
        if (v != null)
            amount = Integer.parseInt(v);
    }

    @Override
    public final ElementHandler2 newChild(String name)
    {
        throw new RuntimeException("Element 'CT_AlphaModulateFixedEffect' "
                + "sholdn't have child element '" + name + "'!");
    }

}
