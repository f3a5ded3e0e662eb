package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * CT_ShapeStyle
 * 
 * This element contains the style definition of this shape.
 * 
 * 
 * <complexType name="CT_ShapeStyle"> <sequence> <element name="lnRef" type=
 * "a:CT_StyleMatrixReference"/> <element name="fillRef" type=
 * "a:CT_StyleMatrixReference"/> <element name="effectRef" type=
 * "a:CT_StyleMatrixReference"/> <element name="fontRef" type=
 * "a:CT_FontReference"/> </sequence> </complexType>
 * 
 */
public final class ShapeStyle extends ElementHandler2 {
    /**
     * The references are all required by the schema but stay null if missing. The order of
     * children is not checked.
     */
    public StyleMatrixReference lineReference;
    public StyleMatrixReference fillReference;
    public StyleMatrixReference effectReference;
    public FontReference fontReference;

    @Override
    public final void readAttributes(Attributes attributes) {
    }

    @Override
    public final ElementHandler2 newChild(String s) {
        ElementHandler2 element = null;
        // A repeated reference replaces the earlier one.
        if ("lnRef".equals(s))
            element = lineReference = new StyleMatrixReference();
        else if ("fillRef".equals(s))
            element = fillReference = new StyleMatrixReference();
        else if ("effectRef".equals(s))
            element = effectReference = new StyleMatrixReference();
        else if ("fontRef".equals(s))
            element = fontReference = new FontReference();
        else
            throw new RuntimeException((new StringBuilder(
                    "Element 'CT_ShapeStyle' sholdn't have child element '")).append(s).append("'!").toString());
        return element;
    }

}
