/*
 * Reads the dir attribute of a side-direction transition, defaulting to "l" when the attribute is
 * absent, and accepts no child elements.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class SideDirectionTransition extends ElementHandler2 {
    public String direction = "l";

    @Override
    public void readAttributes(final Attributes attributes) {
        String temp = attributes.getValue("dir");
        if (temp != null) {
            // A present value is stored as given, without checking it against any set of
            // directions.
            direction = new String(temp);
        }
    }

    @Override
    public ElementHandler2 newChild(final String qName) {
        // Every child name is rejected.
        throw new RuntimeException("Element 'CT_SideDirectionTransition' sholdn't have child element '"
                + qName + "'!");
    }
}
