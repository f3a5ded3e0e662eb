/*
 * Reads the required integer "val" attribute of a leaf element into value, and refuses all
 * children.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

public final class TextSpacingPercent extends ElementHandler2
{
    public int value;

    @Override
    public final void readAttributes(Attributes attrs)
    {
        // A missing "val" makes Integer.parseInt(null) throw NumberFormatException; no default is
        // applied.
        value = Integer.parseInt(attrs.getValue("val"));
    }

    @Override
    public final ElementHandler2 newChild(String name)
    {
        throw new RuntimeException("Element 'CT_TextSpacingPercent' "
                + "sholdn't have child element '" + name + "'!");
    }

}
