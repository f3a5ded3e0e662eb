package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * CT_StyleMatrix
 * 
 * This element defines the set of parent elements that make up the style
 * definition.
 * 
 * The name attribute specifies the name of this style matrix definition.
 * 
 * 
 * <complexType name="CT_StyleMatrix"> <sequence> <element name="fillStyleLst"
 * type="CT_FillStyleList"/> <element name="lnStyleLst" type="CT_LineStyleList"/>
 * <element name="effectStyleLst" type="CT_EffectStyleList"/> <element name=
 * "bgFillStyleLst" type="CT_BackgroundFillStyleList"/> </sequence> <attribute
 * name="name" type="xsd:string" use="optional"/> </complexType>
 * 
 */
public final class StyleMatrix extends ElementHandler2 {
    /**
     * name is optional and stays null when absent.
     */
    public String name;
    public FillStyleList fillStyleList;
    public LineStyleList lineStyleList;
    public EffectStyleList effectStyleList;
    public BackgroundFillStyleList backgroundFillStyleList;

    @Override
    public final void readAttributes(Attributes attributes) {
        String s = attributes.getValue("name");
        if (s != null)
            name = new String(s);
    }

    @Override
    public final ElementHandler2 newChild(String s) {
        ElementHandler2 element = null;
        // All four lists are required by the schema but stay null if missing. Their order is not
        // checked.
        if ("fillStyleLst".equals(s))
            element = fillStyleList = new FillStyleList();
        else if ("lnStyleLst".equals(s))
            element = lineStyleList = new LineStyleList();
        else if ("effectStyleLst".equals(s))
            element = effectStyleList = new EffectStyleList();
        else if ("bgFillStyleLst".equals(s))
            element = backgroundFillStyleList = new BackgroundFillStyleList();
        else
            throw new RuntimeException((new StringBuilder(
                    "Element 'CT_StyleMatrix' sholdn't have child element '")).append(s).append("'!").toString());
        return element;
    }
}
