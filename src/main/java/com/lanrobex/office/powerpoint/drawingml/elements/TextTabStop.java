/*
 * Reads one tab stop's optional position and alignment attributes; TextTabStopList creates one for
 * each "tab" child, and it accepts no children itself.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

public final class TextTabStop extends ElementHandler2
{
    /**
     * Stays 0 when "pos" is absent, while alignment stays null when "algn" is absent.
     */
    public int position;
    
    public String alignment;

    @Override
    public final void readAttributes(Attributes attrs)
    {
        String v;
        v = attrs.getValue("pos");
        if (v != null)
            position = Integer.parseInt(v);
        v = attrs.getValue("algn");
        if (v != null)
            alignment = new String(v);
    }

    @Override
    public final ElementHandler2 newChild(String name)
    {
        throw new RuntimeException("Element 'CT_TextTabStop' "
                + "sholdn't have child element '" + name + "'!");
    }

}
