/*
 * Reads the required "val" attribute of a leaf element as an int angle; any child element causes a
 * RuntimeException.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

public final class Angle extends ElementHandler2
{
    public int angle;

    @Override
    public final void readAttributes(Attributes attrs)
    {
        // A missing "val" passes null to Integer.parseInt, which throws NumberFormatException; no
        // default is applied.
        angle = Integer.parseInt(attrs.getValue("val"));
    }

    @Override
    public final ElementHandler2 newChild(String name)
    {
        throw new RuntimeException("Element 'CT_Angle' "
                + "sholdn't have child element '" + name + "'!");
    }
}
