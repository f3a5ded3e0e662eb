package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * CT_SupplementalFont
 * 
 * Contains the definition for an additional font to be used for a particular
 * language script. The script is specified as the Unicode lang code, and the
 * typeface attribute specifies the font name for this particular script.
 * 
 * 
 * <complexType name="CT_SupplementalFont"> <attribute name="script" type=
 * "ST_TextTypeface" use="required"/> <attribute name="typeface" type=
 * "ST_TextFontName" use="required"/> </complexType>
 * 
 */
public final class SupplementalFont extends ElementHandler2 {
    public String script;
    public String typeface;

    @Override
    public final void readAttributes(Attributes attributes) {
        // Both attributes are required. A missing one gives null, and new String(null) throws
        // NullPointerException.
        String s = attributes.getValue("script");
        script = new String(s);
        s = attributes.getValue("typeface");
        typeface = new String(s);
    }

    @Override
    public final ElementHandler2 newChild(String s) {
        throw new RuntimeException((new StringBuilder(
                "Element 'CT_SupplementalFont' sholdn't have child element '")).append(s).append("'!").toString());
    }
}
