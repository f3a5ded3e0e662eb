/*
 * Collects tab stops: each "tab" child gets a new TextTabStop that is appended to tabs and
 * returned for filling, so the list order follows the order of the children.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

public final class TextTabStopList extends ElementHandler2
{
    public List tabs = new ArrayList();

    @Override
    public final void readAttributes(Attributes attrs)
    {
    }

    @Override
    public final ElementHandler2 newChild(String name)
    {
        if ("tab".equals(name))
        {
            TextTabStop ts = new TextTabStop();
            // The same object is stored and returned, so whatever is later written into it shows
            // in the list; equal tab stops are all kept.
            tabs.add(ts);
            return ts;
        }
        else
            throw new RuntimeException("Element 'CT_TextTabStopList' "
                    + "sholdn't have child element '" + name + "'!");
    }

}
