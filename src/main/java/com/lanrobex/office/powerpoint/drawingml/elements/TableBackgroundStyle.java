/*
 * Holds a table background's fill and effect, each given either directly or through a style-matrix
 * reference. It reads no attributes. Each accepted child name creates a fresh handler, stores it
 * in its field and returns it, and any other name throws a RuntimeException.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Handler for the CT_TableBackgroundStyle element.
 */
public final class TableBackgroundStyle extends ElementHandler2 {
    public FillProperties fill;
    public StyleMatrixReference fillRef;
    public EffectProperties effect;
    public StyleMatrixReference effectRef;

    @Override
    public final void readAttributes(Attributes attributes) {
    }

    @Override
    public final ElementHandler2 newChild(String qName) {
        // A repeated child replaces the earlier handler in its field. Nothing here stops fill and
        // fillRef, or effect and effectRef, from both being set.
        if ("fill".equals(qName)) {
            fill = new FillProperties();
            return fill;
        } else if ("fillRef".equals(qName)) {
            fillRef = new StyleMatrixReference();
            return fillRef;
        } else if ("effect".equals(qName)) {
            effect = new EffectProperties();
            return effect;
        } else if ("effectRef".equals(qName)) {
            effectRef = new StyleMatrixReference();
            return effectRef;
        } else {
            throw new RuntimeException("Element 'CT_TableBackgroundStyle' sholdn't have child element '" + qName + "'!");
        }
    }
}
