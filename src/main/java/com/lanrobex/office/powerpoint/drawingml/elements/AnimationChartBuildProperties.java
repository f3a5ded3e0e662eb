/*
 * Reads two optional attributes, the "bld" string and the "animBg" flag, keeping the field
 * defaults when they are absent, and throws RuntimeException for any child element.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

public final class AnimationChartBuildProperties extends ElementHandler2
{
    public String build = "allAtOnce";
    
    public boolean animateBackground = true;

    @Override
    public final void readAttributes(Attributes attrs)
    {
        String v;
        v = attrs.getValue("bld");
        if (v != null)
            build = new String(v);
        v = attrs.getValue("animBg");
        if (v != null)
            animateBackground = Boolean.parseBoolean(v) || "1".equals(v);
    }

    @Override
    public final ElementHandler2 newChild(String name)
    {
        throw new RuntimeException("Element 'CT_AnimationChartBuildProperties' "
                + "sholdn't have child element '" + name + "'!");
    }

}
