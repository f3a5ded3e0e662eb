/*
 * Reads the three required long attributes "dx", "dy" and "dz" of a childless element into delta
 * fields.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

public final class Vector3D extends ElementHandler2
{
    public long deltaX;
    
    public long deltaY;
    
    public long deltaZ;

    @Override
    public final void readAttributes(Attributes attrs)
    {
        // These are read in order with no null checks: if "dy" is missing, deltaX is already set
        // when Long.parseLong(null) throws NumberFormatException, and deltaZ is left unread.
        deltaX = Long.parseLong(attrs.getValue("dx"));
        deltaY = Long.parseLong(attrs.getValue("dy"));
        deltaZ = Long.parseLong(attrs.getValue("dz"));
    }

    @Override
    public final ElementHandler2 newChild(String name)
    {
        throw new RuntimeException("Element 'CT_Vector3D' "
                + "sholdn't have child element '" + name + "'!");
    }

}
