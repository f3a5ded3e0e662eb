/*
 * Parses the optional "hue" and "amt" integer attributes of a childless element, each defaulting
 * to 0 when absent.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

public final class TintEffect extends ElementHandler2
{
    public int hue = 0;
    
    public int amount = 0;

    @Override
    public final void readAttributes(Attributes attrs)
    {
        String v;
        v = attrs.getValue("hue");
        // A non-numeric "hue" throws NumberFormatException from Integer.parseInt, and "amt" is
        // then never read.
        if (v != null)
            hue = Integer.parseInt(v);
        v = attrs.getValue("amt");
        if (v != null)
            amount = Integer.parseInt(v);
    }

    @Override
    public final ElementHandler2 newChild(String name)
    {
        throw new RuntimeException("Element 'CT_TintEffect' "
                + "sholdn't have child element '" + name + "'!");
    }

}
