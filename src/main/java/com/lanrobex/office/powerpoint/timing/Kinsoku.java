package com.lanrobex.office.powerpoint.timing;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * The lang attribute is optional, but the two character sets are not.
 */
public final class Kinsoku extends ElementHandler2 {
    public String lang;
    public String invalidStartChars;
    public String invalidEndChars;

    @Override
    public final void readAttributes(Attributes attributes) {
        String value = attributes.getValue("lang");
        if (value != null) {
            this.lang = new String(value);
        }
        String value2 = attributes.getValue("invalStChars");
        // Missing invalStChars or invalEndChars makes new String(null) throw NullPointerException.
        this.invalidStartChars = new String(value2);
        String value3 = attributes.getValue("invalEndChars");
        this.invalidEndChars = new String(value3);
    }

    @Override
    public final ElementHandler2 newChild(String uri) {
        throw new RuntimeException("Element 'CT_Kinsoku' sholdn't have child element '" + uri + "'!");
    }
}
