package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * CT_StretchInfoProperties
 * 
 * This element specifies the filled rectangle information properties element
 * used by a stretch element.
 * 
 * 
 * <complexType name="CT_StretchInfoProperties"> <sequence> <element name=
 * "fillRect" type="CT_RelativeRect" minOccurs="0" maxOccurs="1"/> </sequence>
 * </complexType>
 * 
 */
public final class StretchInfoProperties extends ElementHandler2 {
    /**
     * This stays null when fillRect is absent, so callers must handle a stretch with no fill
     * rectangle.
     */
    public RelativeRect fillRectangle;

    @Override
    public final void readAttributes(Attributes attributes) {
    }

    @Override
    public final ElementHandler2 newChild(String s) {
        ElementHandler2 element = null;
        // A repeated fillRect replaces the earlier one.
        if ("fillRect".equals(s))
            element = fillRectangle = new RelativeRect();
        else
            throw new RuntimeException((new StringBuilder(
                    "Element 'CT_StretchInfoProperties' sholdn't have child element '")).append(s).append("'!").toString());
        return element;
    }

}
