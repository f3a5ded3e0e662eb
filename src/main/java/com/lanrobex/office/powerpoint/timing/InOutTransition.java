package com.lanrobex.office.powerpoint.timing;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * The direction defaults to "out" when dir is absent. The element takes no children.
 */
public final class InOutTransition extends ElementHandler2 {
    public String direction = "out";

    @Override
    public final void readAttributes(Attributes attributes) {
        String value = attributes.getValue("dir");
        if (value != null) {
            this.direction = new String(value);
        }
    }

    @Override
    public final ElementHandler2 newChild(String uri) {
        throw new RuntimeException("Element 'CT_InOutTransition' sholdn't have child element '" + uri + "'!");
    }
}
