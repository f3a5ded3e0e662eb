/*
 * Reads six optional string attributes, a guide reference and a minimum and maximum for each of X
 * and Y, plus one "pos" child parsed as AdjPoint2D. Absent attributes and an absent "pos" leave
 * null, and any other child throws RuntimeException.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

public final class XYAdjustHandle extends ElementHandler2
{
    /**
     * All six values are kept as text and not parsed, so a non-numeric value raises no exception
     * here.
     */
    public String guideRefX;
    
    public String minX;
    
    public String maxX;
    
    public String guideRefY;
    
    public String minY;
    
    public String maxY;
    
    public AdjPoint2D position;
    
    @Override
    public final void readAttributes(Attributes attrs)
    {
        String v;
        v = attrs.getValue("gdRefX");
        if (v != null)
            guideRefX = new String(v);
        v = attrs.getValue("minX");
        if (v != null)
            minX = new String(v);
        v = attrs.getValue("maxX");
        if (v != null)
            maxX = new String(v);
        v = attrs.getValue("gdRefY");
        if (v != null)
            guideRefY = new String(v);
        v = attrs.getValue("minY");
        if (v != null)
            minY = new String(v);
        v = attrs.getValue("maxY");
        if (v != null)
            maxY = new String(v);
    }

    @Override
    public final ElementHandler2 newChild(String name)
    {
        // A second "pos" child replaces the first handler, so only the last position is kept.
        if ("pos".equals(name))
        {
            position = new AdjPoint2D();
            return position;
        }
        else
            throw new RuntimeException("Element 'CT_XYAdjustHandle' "
                    + "sholdn't have child element '" + name + "'!");
    }

}
