/*
 * Holds a line style given either directly as line properties ("ln") or as a style matrix
 * reference ("lnRef"); newChild creates and stores the matching handler, and any other child
 * throws.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

public final class ThemeableLineStyle extends ElementHandler2
{
    public LineProperties line;
    
    public StyleMatrixReference lineReference;

    @Override
    public final void readAttributes(Attributes attrs)
    {
    }

    @Override
    public final ElementHandler2 newChild(String name)
    {
        // Both fields may be filled if both children occur; a repeated child replaces the earlier
        // handler, and a field stays null when its child is absent.
        if ("ln".equals(name))
        {
            line = new LineProperties();
            return line;
        }
        else if ("lnRef".equals(name))
        {
            lineReference = new StyleMatrixReference();
            return lineReference;
        }
        else
            throw new RuntimeException("Element 'CT_ThemeableLineStyle' "
                    + "sholdn't have child element '" + name + "'!");
    }

}
