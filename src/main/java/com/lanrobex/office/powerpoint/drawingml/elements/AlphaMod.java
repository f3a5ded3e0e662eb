/*
 * Collects the single cont child of its element into an EffectContainer handler, ignores every
 * attribute, and rejects any other child name with a RuntimeException.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class AlphaMod extends ElementHandler2 {
    public EffectContainer cont;

    @Override
    public final void readAttributes(Attributes attributes) {

    }

    @Override
    public final ElementHandler2 newChild(String name) {
        // The match is exact and case-sensitive, and a repeated cont replaces the earlier handler.
        if ("cont".equals(name)) {
            cont = new EffectContainer();
            return cont;
        }
        throw new RuntimeException("Element 'CT_AlphaModulateEffect' sholdn't have child element '" + name + "'!");
    }
}
