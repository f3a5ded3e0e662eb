/*
 * Reads the integer val attribute of a bullet-size-point element into points and accepts no child
 * elements.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class TextBulletSizePointHandler extends ElementHandler2 {
    public int points;

    @Override
    public final void readAttributes(Attributes attributes) {
        String value = attributes.getValue("val");
        if (value != null) {
            // Kept exactly as parsed, without unit conversion; a missing val leaves 0, and text
            // like "12.5" throws NumberFormatException.
            this.points = Integer.parseInt(value);
        }
    }

    @Override
    public final ElementHandler2 newChild(String name) {
        throw new RuntimeException("Element 'CT_TextBulletSizePoint' sholdn't have child element '" + name + "'!");
    }
}
