/*
 * Parses a 2D transform: readAttributes reads the rotation and both flip flags, and newChild
 * creates the offset ("off") and extent ("ext") handlers and stores them. Offset and extent stay
 * null when their child is absent, and other child names throw RuntimeException.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

public final class Transform2D extends ElementHandler2
{
    public Point2D offset;
    
    public PositiveSize2D extent;

    /**
     * 0 and false remain when "rot", "flipH" or "flipV" are absent.
     */
    public int rotation = 0;
    
    public boolean flipHorizontal = false;
    
    public boolean flipVertical = false;
    
    @Override
    public final void readAttributes(Attributes attrs)
    {
        String v;

        v = attrs.getValue("rot");
        if (v != null)
            rotation = Integer.parseInt(v);
        v = attrs.getValue("flipH");
        // "1" or a case-insensitive "true" gives true; "0", "false" or anything else gives false,
        // e.g. flipH="1" gives true.
        if (v != null)
            flipHorizontal = Boolean.parseBoolean(v) || "1".equals(v);
        v = attrs.getValue("flipV");
        if (v != null)
            flipVertical = Boolean.parseBoolean(v) || "1".equals(v);
    }

    @Override
    public final ElementHandler2 newChild(String name)
    {
        if ("off".equals(name))
        {
            offset = new Point2D();
            return offset;
        }
        else if ("ext".equals(name))
        {
            extent = new PositiveSize2D();
            return extent;
        }
        else
            throw new RuntimeException("Element 'CT_Transform2D' "
                    + "sholdn't have child element '" + name + "'!");
    }

}
