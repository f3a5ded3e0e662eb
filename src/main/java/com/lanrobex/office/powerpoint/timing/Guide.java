package com.lanrobex.office.powerpoint.timing;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * A single guide. The defaults of "vert" and 0 apply when the attributes are missing.
 */
public final class Guide extends ElementHandler2 {
    public String orient = "vert";
    public int position = 0;
    
    @Override
    public final void readAttributes(Attributes attributes) {
        String value = attributes.getValue("orient");
        if (value != null) {
            this.orient = new String(value);
        }
        value = attributes.getValue("pos");
        if (value != null) {
            // A value that is not an integer or lies outside the int range throws
            // NumberFormatException.
            this.position = Integer.parseInt(value);
        }
    }

    @Override
    public final ElementHandler2 newChild(String uri) {
        throw new RuntimeException("Element 'CT_Guide' sholdn't have child element '" + uri + "'!");
    }

}
