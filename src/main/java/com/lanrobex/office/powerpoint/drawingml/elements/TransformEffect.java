/*
 * Reads six optional attributes of a childless element into scale, skew and translation fields,
 * keeping their initial values when an attribute is absent; child elements throw RuntimeException.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

public final class TransformEffect extends ElementHandler2
{
    /**
     * Both scales start at 100000 and the skews and translations at 0, so an element with no
     * attributes leaves exactly these values.
     */
    public int scaleX = 100000;
    
    public int scaleY = 100000;
    
    public int skewX = 0;
    
    public int skewY = 0;
    
    public long translateX = 0;
    
    public long translateY = 0;

    @Override
    public final void readAttributes(Attributes attrs)
    {
        String v;
        v = attrs.getValue("sx");
        if (v != null)
            scaleX = Integer.parseInt(v);
        v = attrs.getValue("sy");
        if (v != null)
            scaleY = Integer.parseInt(v);
        v = attrs.getValue("kx");
        if (v != null)
            skewX = Integer.parseInt(v);
        v = attrs.getValue("ky");
        if (v != null)
            skewY = Integer.parseInt(v);
        // Translations are parsed as long, so "tx" and "ty" may exceed the int range that "sx",
        // "sy", "kx" and "ky" must fit.
        v = attrs.getValue("tx");
        if (v != null)
            translateX = Long.parseLong(v);
        v = attrs.getValue("ty");
        if (v != null)
            translateY = Long.parseLong(v);
    }

    @Override
    public final ElementHandler2 newChild(String name)
    {
        throw new RuntimeException("Element 'CT_TransformEffect' "
                + "sholdn't have child element '" + name + "'!");
    }

}
