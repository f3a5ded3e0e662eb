package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * CT_Scale2D
 * 
 * This element contains a ratio between two axes where sx is the ratio for the
 * x axis and sy is the ratio for the y axis. The ratio in both cases can range
 * from -inf to inf to allow for both growth and shrinkage transformations
 * depending on the use of this ratio.
 * 
 * <complexType name="CT_Scale2D"> <sequence> <element name="sx" type=
 * "CT_Ratio" minOccurs="1" maxOccurs="1"/> <element name="sy" type=
 * "CT_Ratio" minOccurs="1" maxOccurs="1"/> </sequence> </complexType>
 * 
 */
public final class Scale2D extends ElementHandler2 {
    /**
     * Both ratios stay null until their sx or sy child is seen. Nothing here checks that the
     * required children actually appeared.
     */
    public Ratio horizontalScale;
    public Ratio verticalScale;

    @Override
    public final void readAttributes(Attributes attributes) {
    }

    @Override
    public final ElementHandler2 newChild(String s) {
        ElementHandler2 element = null;
        // A second sx or sy replaces the earlier Ratio rather than adding to it.
        if ("sx".equals(s))
            element = horizontalScale = new Ratio();
        else if ("sy".equals(s))
            element = verticalScale = new Ratio();
        else
            throw new RuntimeException((new StringBuilder("Element 'CT_Scale2D' sholdn't have child element '")).append(s).append("'!").toString());
        return element;
    }
}
