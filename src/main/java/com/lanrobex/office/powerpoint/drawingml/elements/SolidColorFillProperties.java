package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * CT_SolidColorFillProperties
 * 
 * This element specifies that a solid color fill be used. The choice of color
 * is chosen using one of the color choice types.
 * 
 * <CT_SolidColorFillProperties> <complexType name=
 * "CT_SolidColorFillProperties"> <choice minOccurs="0" maxOccurs="1">
 * <element name="scrgbClr" type="CT_ScRgbColor"/> <element name="srgbClr" type=
 * "CT_SRgbColor"/> <element name="hslClr" type="CT_HslColor"/> <element name=
 * "sysClr" type="CT_SystemColor"/> <element name="schemeClr" type=
 * "CT_SchemeColor"/> <element name="prstClr" type="CT_PresetColor"/> </choice>
 * </complexType>
 * </CT_SolidColorFillProperties>
 * 
 */
public final class SolidColorFillProperties extends ElementHandler2 {
    /**
     * At most one of these is expected, and all are null when the optional choice is empty.
     * Readers test each field in turn.
     */
    public ScRgbColor scRgbColor;
    public SRgbColor srgbColor;
    public HslColor hslColor;
    public SystemColor sysColor;
    public SchemeColor schemeColor;
    public PresetColor presetColor;

    @Override
    public final void readAttributes(Attributes attributes) {
    }

    @Override
    public final ElementHandler2 newChild(String s) {
        ElementHandler2 element = null;
        if ("scrgbClr".equals(s))
            element = scRgbColor = new ScRgbColor();
        else if ("srgbClr".equals(s))
            element = srgbColor = new SRgbColor();
        else if ("hslClr".equals(s))
            element = hslColor = new HslColor();
        else if ("sysClr".equals(s))
            element = sysColor = new SystemColor();
        else if ("schemeClr".equals(s))
            element = schemeColor = new SchemeColor();
        else if ("prstClr".equals(s))
            element = presetColor = new PresetColor();
        else
            throw new RuntimeException((new StringBuilder(
                    "Element 'CT_SolidColorFillProperties' sholdn't have child element '")).append(s).append("'!").toString());
        return element;
    }
}
