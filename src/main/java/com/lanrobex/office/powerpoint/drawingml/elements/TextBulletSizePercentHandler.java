/*
 * Reads the integer val attribute of a bullet-size-percent element into percent and permits no
 * children.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class TextBulletSizePercentHandler extends ElementHandler2 {
    public int percent;

    @Override
    public final void readAttributes(Attributes attributes) {
        String value = attributes.getValue("val");
        if (value != null) {
            // Stored as the raw integer; an absent val leaves percent at 0, and a non-integer
            // value makes parseInt throw NumberFormatException.
            this.percent = Integer.parseInt(value);
        }
    }

    @Override
    public final ElementHandler2 newChild(String name) {
        throw new RuntimeException("Element 'CT_TextBulletSizePercent' sholdn't have child element '" + name + "'!");
    }
}
