/*
 * Parses an empty element: readAttributes does nothing and newChild throws RuntimeException for
 * any child, so the handler carries no data beyond having been created.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

public final class TextShapeAutofit extends ElementHandler2
{
    @Override
    public final void readAttributes(Attributes attrs)
    {
    }

    @Override
    public final ElementHandler2 newChild(String name)
    {
        throw new RuntimeException("Element 'CT_TextShapeAutofit' "
                + "sholdn't have child element '" + name + "'!");
    }

}
