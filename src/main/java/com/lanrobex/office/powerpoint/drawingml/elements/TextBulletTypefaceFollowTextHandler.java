/*
 * An empty element whose presence is its only content: nothing is read from attributes, and every
 * child name makes newChild throw RuntimeException.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class TextBulletTypefaceFollowTextHandler extends ElementHandler2 {
    @Override
    public final void readAttributes(Attributes attributes) {

    }

    @Override
    public final ElementHandler2 newChild(String name) {
        throw new RuntimeException("Element 'CT_TextBulletTypefaceFollowText' sholdn't have child element '" + name + "'!");
    }
}
