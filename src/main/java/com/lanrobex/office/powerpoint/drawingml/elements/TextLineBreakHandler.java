/*
 * Models a line break that may carry its own character properties in an rPr child; it reads no
 * attributes and throws on any other child.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public class TextLineBreakHandler extends ElementHandler2 {
    public TextCharacterPropertiesHandler rPr;

    @Override
    public final void readAttributes(Attributes attributes) {

    }

    @Override
    public final ElementHandler2 newChild(String name) {
        if ("rPr".equals(name)) {
            // A repeated rPr replaces the earlier one.
            rPr = new TextCharacterPropertiesHandler();
            return rPr;
        }
        throw new RuntimeException("Element 'CT_TextLineBreak' sholdn't have child element '" + name + "'!");
    }

}
