/*
 * Parses an element with an optional "bld" string and an optional "rev" flag, keeping "allAtOnce"
 * and false as defaults, and throws RuntimeException for any child.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

public final class AnimationDgmBuildProperties extends ElementHandler2
{
    public String build = "allAtOnce";
    
    public boolean reverse = false;

    @Override
    public final void readAttributes(Attributes attrs)
    {
        String v;
        v = attrs.getValue("bld");
        if (v != null)
            build = new String(v);
        v = attrs.getValue("rev");
        // Gives true for "1" or "true" in any case and false for everything else, so "0" and
        // "false" both leave reverse false.
        if (v != null)
            reverse = Boolean.parseBoolean(v) || "1".equals(v);
    }

    @Override
    public final ElementHandler2 newChild(String name)
    {
        throw new RuntimeException("Element 'CT_AnimationDgmBuildProperties' "
                + "sholdn't have child element '" + name + "'!");
    }

}
