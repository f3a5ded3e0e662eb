/*
 * Accepts only a blip child, creating a Blip handler for it and keeping it in the blip field;
 * attributes are ignored and other children throw.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class BlipBulletHandler extends ElementHandler2 {
    public Blip blip;
    @Override
    public final void readAttributes(Attributes attributes) {

    }

    @Override
    public final ElementHandler2 newChild(String name) {
        // A second blip overwrites the first.
        if ("blip".equals(name)) {
            blip = new Blip();
            return blip;
        }
        throw new RuntimeException("Element 'CT_TextBlipBullet' sholdn't have child element '" + name + "'!");
    }
}
