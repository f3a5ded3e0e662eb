/*
 * Reads series and category indices and a build step from the element's attributes; the indices
 * stay -1 when absent, and child elements are refused with a RuntimeException.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

public final class AnimationChartElement extends ElementHandler2
{
    /**
     * -1 remains when "seriesIdx" is absent, so a missing index can be told apart from index 0;
     * categoryIndex follows the same rule for "categoryIdx".
     */
    public int seriesIndex = -1;
    
    public int categoryIndex = -1;
    
    public String buildStep;
    
    @Override
    public final void readAttributes(Attributes attrs)
    {
        String v;
        v = attrs.getValue("seriesIdx");
        if (v != null)
            seriesIndex = Integer.parseInt(v);
        v = attrs.getValue("categoryIdx");
        if (v != null)
            categoryIndex = Integer.parseInt(v);
        // Unlike the indices, "bldStep" has no null check: when it is absent, new String(null)
        // throws NullPointerException.
        v = attrs.getValue("bldStep");
        buildStep = new String(v);
    }

    @Override
    public final ElementHandler2 newChild(String name)
    {
        throw new RuntimeException(
                "Element 'CT_AnimationChartElement' "
                + "sholdn't have child element '" + name + "'!");
    }

}
