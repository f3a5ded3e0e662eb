/*
 * Keeps the bullet character text from the char attribute and rejects any child element.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class TextCharBulletHandler extends ElementHandler2 {
    public String character;

    @Override
    public final void readAttributes(Attributes attributes) {
        String value = attributes.getValue("char");
        // char is required here: if it is absent, getValue returns null and new String(null)
        // throws NullPointerException.
        this.character = new String(value);
    }

    @Override
    public final ElementHandler2 newChild(String name) {
        throw new RuntimeException("Element 'CT_TextCharBullet' sholdn't have child element '" + name + "'!");
    }
}
