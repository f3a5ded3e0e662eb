/*
 * Reads tiling settings from the optional attributes of an element: two translations as long, two
 * scale factors as int, and flip and alignment as strings. Absent attributes leave 0 or null, and
 * any child element throws RuntimeException.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

public final class TileInfoProperties extends ElementHandler2
{
    /**
     * Translations use long, so their values may exceed the int range, whereas "sx" and "sy" must
     * fit an int or parseInt throws NumberFormatException.
     */
    public long translateX;
    
    public long translateY;
    
    public int scaleX;
    
    public int scaleY;
    
    public String flip;
    
    public String alignment;

    @Override
    public final void readAttributes(Attributes attrs)
    {
        String v;
        v = attrs.getValue("tx");
        if (v != null)
            translateX = Long.parseLong(v);
        v = attrs.getValue("ty");
        if (v != null)
            translateY = Long.parseLong(v);
        v = attrs.getValue("sx");
        if (v != null)
            scaleX = Integer.parseInt(v);
        v = attrs.getValue("sy");
        if (v != null)
            scaleY = Integer.parseInt(v);
        v = attrs.getValue("flip");
        if (v != null)
            flip = new String(v);
        v = attrs.getValue("algn");
        if (v != null)
            alignment = new String(v);
    }

    @Override
    public final ElementHandler2 newChild(String name)
    {
        throw new RuntimeException("Element 'CT_TileInfoProperties' "
                + "sholdn't have child element '" + name + "'!");
    }

}
