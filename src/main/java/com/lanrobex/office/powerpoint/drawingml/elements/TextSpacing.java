/*
 * Holds one spacing value given by either a "spcPct" or a "spcPts" child; it reads no attributes,
 * creates the matching handler in newChild and throws RuntimeException for any other child name.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

public final class TextSpacing extends ElementHandler2
{
    public TextSpacingPercent percentSpacing;
    
    public TextSpacingPoint pointSpacing;

    @Override
    public final void readAttributes(Attributes attrs)
    {
    }

    @Override
    public final ElementHandler2 newChild(String name)
    {
        // Both fields can end up set if both children appear, and a repeated child replaces its
        // earlier handler.
        if ("spcPct".equals(name))
        {
            percentSpacing = new TextSpacingPercent();
            return percentSpacing;
        }
        else if ("spcPts".equals(name))
        {
            pointSpacing = new TextSpacingPoint();
            return pointSpacing;
        }
        else
            throw new RuntimeException("Element 'CT_TextSpacing' "
                    + "sholdn't have child element '" + name + "'!");
    }

}
