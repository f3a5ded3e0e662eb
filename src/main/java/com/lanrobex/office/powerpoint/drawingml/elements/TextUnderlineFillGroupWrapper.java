/*
 * Holds the fill given for an underline: newChild maps each of six fill child names to a new
 * handler of the matching type, stores it in its own field and returns it. Attributes are ignored,
 * and unknown names throw RuntimeException.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

public final class TextUnderlineFillGroupWrapper extends ElementHandler2
{
    /**
     * Nothing here clears the other fields, so if several fill children appear, several fields are
     * non-null; a repeated name replaces its earlier handler.
     */
    public NoFillProperties noFill;
    
    public SolidColorFillProperties solidFill;
    
    public GradientFillProperties gradientFill;
    
    public BlipFillProperties blipFill;
    
    public PatternFillProperties pattternFill;
    
    public GroupFillProperties groupFill;
    
    @Override
    public final void readAttributes(Attributes attrs)
    {
    }

    @Override
    public final ElementHandler2 newChild(String name)
    {
        if ("noFill".equals(name))
        {
            noFill = new NoFillProperties();
            return noFill;
        }
        else if ("solidFill".equals(name))
        {
            solidFill = new SolidColorFillProperties();
            return solidFill;
        }
        else if ("gradFill".equals(name))
        {
            gradientFill = new GradientFillProperties();
            return gradientFill;
        }
        else if ("blipFill".equals(name))
        {
            blipFill = new BlipFillProperties();
            return blipFill;
        }
        else if ("pattFill".equals(name))
        {
            // The "pattFill" child fills the field spelled pattternFill, so code reading the
            // pattern fill must use that exact name.
            pattternFill = new PatternFillProperties();
            return pattternFill;
        }
        else if ("grpFill".equals(name))
        {
            groupFill = new GroupFillProperties();
            return groupFill;
        }
        else
            throw new RuntimeException(
                    "Element 'CT_TextUnderlineFillGroupWrapper' "
                    + "sholdn't have child element '" + name + "'!");
    }

}
